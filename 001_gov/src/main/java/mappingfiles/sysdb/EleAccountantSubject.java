/*
 * A serializable value holder for one subject record: a code hierarchy of identifiers, codes and
 * names, with flags and audit strings. Callers fill it through the no-argument constructor and
 * setters, through the all-field constructor, or through the nine-argument constructor. The
 * getters hand fields back exactly as stored, with no validation, conversion or defaulting.
 * Equality is not overridden, so two instances with the same CHR_ID compare as different objects.
 */
package mappingfiles.sysdb;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EleAccountantSubject implements Serializable {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;

	private String CHR_ID; // 主键id
	/**
	 * Primitive int, so an unset year reads as 0 rather than null; LEVEL_NUM, IS_LEAF and ENABLED
	 * behave the same way.
	 */
	private int SET_YEAR; // 设置年份
	private String CHR_CODE; // 科目代码
	private String DISP_CODE; // 显示代码
	private String CHR_NAME;// 科目名称
	private int LEVEL_NUM; // 编码级次
	private int IS_LEAF; // 是否是叶子
	private int ENABLED; // 是否启用
	/**
	 * Dates stay plain strings with no parsing here, so any format a caller supplies is kept
	 * unchanged.
	 */
	private String CREATE_DATE; // 创建时间
	private String CREATE_USER; // 创建人员
	private String LATEST_OP_DATE; // 最后操作时间
	/**
	 * Held as BigDecimal, so compare it with compareTo rather than equals: equals treats 1 and 1.0
	 * as different because their scales differ.
	 */
	private BigDecimal IS_DELETED; // 是否已删除
	private String LATEST_OP_USER; // 最后操作人员
	private String LAST_VER; // 最新的时间戳
	/**
	 * The five numbered code slots and the five numbered id slots below are independent fields;
	 * nothing here keeps them consistent with CHR_CODE, CHR_ID or each other.
	 */
	private String CHR_CODE1; // 编码1
	private String CHR_CODE2; // 编码2
	private String CHR_CODE3; // 编码3
	private String CHR_CODE4; // 编码4
	private String CHR_CODE5; // 编码5
	private String RG_CODE;
	/**
	 * Boxed Integer, unlike the int flags above, so this and SUBJECT_TYPE can be null when unset
	 * or when built through the short constructor.
	 */
	private Integer IS_DEBIT; // 借贷标识
	private Integer SUBJECT_TYPE; // 科目类型
	private String SET_TYPE; // 设置类型
	/**
	 * Only a string reference; no check ties it to any existing instance's CHR_ID.
	 */
	private String PARENT_ID; // 父节点id
	private String CHR_ID1; // 编码id1
	private String CHR_ID2; // 编码id2
	private String CHR_ID3; // 编码id3
	private String CHR_ID4; // 编码id4
	private String CHR_ID5; // 编码id5
	private String ST_CODE; // 统计标识代码
	
	/**
	 * Leaves every reference field null and every int field 0 until the setters run.
	 */
	public EleAccountantSubject() {
		super();
	}

	/**
	 * Parameters follow field declaration order exactly; most are Strings, so swapping two
	 * arguments still compiles and silently misassigns values.
	 */
	public EleAccountantSubject(String CHR_ID, int SET_YEAR, String CHR_CODE, String DISP_CODE, String CHR_NAME,
			int LEVEL_NUM, int IS_LEAF, int ENABLED, String CREATE_DATE, String CREATE_USER, String LATEST_OP_DATE,
			BigDecimal IS_DELETED, String LATEST_OP_USER, String LAST_VER, String CHR_CODE1, String CHR_CODE2,
			String CHR_CODE3, String CHR_CODE4, String CHR_CODE5, String RG_CODE, Integer IS_DEBIT,
			Integer SUBJECT_TYPE, String SET_TYPE, String PARENT_ID, String CHR_ID1, String CHR_ID2, String CHR_ID3,
			String CHR_ID4, String CHR_ID5, String ST_CODE) {
		super();
		this.CHR_ID = CHR_ID;
		this.SET_YEAR = SET_YEAR;
		this.CHR_CODE = CHR_CODE;
		this.DISP_CODE = DISP_CODE;
		this.CHR_NAME = CHR_NAME;
		this.LEVEL_NUM = LEVEL_NUM;
		this.IS_LEAF = IS_LEAF;
		this.ENABLED = ENABLED;
		this.CREATE_DATE = CREATE_DATE;
		this.CREATE_USER = CREATE_USER;
		this.LATEST_OP_DATE = LATEST_OP_DATE;
		this.IS_DELETED = IS_DELETED;
		this.LATEST_OP_USER = LATEST_OP_USER;
		this.LAST_VER = LAST_VER;
		this.CHR_CODE1 = CHR_CODE1;
		this.CHR_CODE2 = CHR_CODE2;
		this.CHR_CODE3 = CHR_CODE3;
		this.CHR_CODE4 = CHR_CODE4;
		this.CHR_CODE5 = CHR_CODE5;
		this.RG_CODE = RG_CODE;
		this.IS_DEBIT = IS_DEBIT;
		this.SUBJECT_TYPE = SUBJECT_TYPE;
		this.SET_TYPE = SET_TYPE;
		this.PARENT_ID = PARENT_ID;
		this.CHR_ID1 = CHR_ID1;
		this.CHR_ID2 = CHR_ID2;
		this.CHR_ID3 = CHR_ID3;
		this.CHR_ID4 = CHR_ID4;
		this.CHR_ID5 = CHR_ID5;
		this.ST_CODE = ST_CODE;
	}

	/**
	 * Sets only nine fields and takes DISP_CODE but not CHR_CODE, so getCHR_CODE returns null
	 * here. The audit-creation fields, the numbered slots, PARENT_ID, IS_DEBIT and SUBJECT_TYPE
	 * also stay null.
	 */
	public EleAccountantSubject(String CHR_ID, int SET_YEAR, String DISP_CODE, String CHR_NAME, int LEVEL_NUM,
			int IS_LEAF, int ENABLED, String LATEST_OP_DATE, BigDecimal IS_DELETED) {
		super();
		this.CHR_ID = CHR_ID;
		this.SET_YEAR = SET_YEAR;
		this.DISP_CODE = DISP_CODE;
		this.CHR_NAME = CHR_NAME;
		this.LEVEL_NUM = LEVEL_NUM;
		this.IS_LEAF = IS_LEAF;
		this.ENABLED = ENABLED;
		this.LATEST_OP_DATE = LATEST_OP_DATE;
		this.IS_DELETED = IS_DELETED;
	}

	public String getCHR_ID() {
		return CHR_ID;
	}

	public void setCHR_ID(String CHR_ID) {
		this.CHR_ID = CHR_ID;
	}

	public int getSET_YEAR() {
		return SET_YEAR;
	}

	public void setSET_YEAR(int SET_YEAR) {
		this.SET_YEAR = SET_YEAR;
	}

	public String getCHR_CODE() {
		return CHR_CODE;
	}

	public void setCHR_CODE(String CHR_CODE) {
		this.CHR_CODE = CHR_CODE;
	}

	public String getDISP_CODE() {
		return DISP_CODE;
	}

	public void setDISP_CODE(String DISP_CODE) {
		this.DISP_CODE = DISP_CODE;
	}

	public String getCHR_NAME() {
		return CHR_NAME;
	}

	public void setCHR_NAME(String CHR_NAME) {
		this.CHR_NAME = CHR_NAME;
	}

	public int getLEVEL_NUM() {
		return LEVEL_NUM;
	}

	public void setLEVEL_NUM(int LEVEL_NUM) {
		this.LEVEL_NUM = LEVEL_NUM;
	}

	public int getIS_LEAF() {
		return IS_LEAF;
	}

	public void setIS_LEAF(int IS_LEAF) {
		this.IS_LEAF = IS_LEAF;
	}

	public int getENABLED() {
		return ENABLED;
	}

	public void setENABLED(int ENABLED) {
		this.ENABLED = ENABLED;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String CREATE_DATE) {
		this.CREATE_DATE = CREATE_DATE;
	}

	public String getCREATE_USER() {
		return CREATE_USER;
	}

	public void setCREATE_USER(String CREATE_USER) {
		this.CREATE_USER = CREATE_USER;
	}

	public String getLATEST_OP_DATE() {
		return LATEST_OP_DATE;
	}

	public void setLATEST_OP_DATE(String LATEST_OP_DATE) {
		this.LATEST_OP_DATE = LATEST_OP_DATE;
	}

	/**
	 * Returns the stored reference; BigDecimal is immutable, so callers cannot change this
	 * object's state through it.
	 */
	public BigDecimal getIS_DELETED() {
		return IS_DELETED;
	}

	public void setIS_DELETED(BigDecimal IS_DELETED) {
		this.IS_DELETED = IS_DELETED;
	}

	public String getLATEST_OP_USER() {
		return LATEST_OP_USER;
	}

	public void setLATEST_OP_USER(String LATEST_OP_USER) {
		this.LATEST_OP_USER = LATEST_OP_USER;
	}

	public String getLAST_VER() {
		return LAST_VER;
	}

	public void setLAST_VER(String LAST_VER) {
		this.LAST_VER = LAST_VER;
	}

	public String getCHR_CODE1() {
		return CHR_CODE1;
	}

	public void setCHR_CODE1(String CHR_CODE1) {
		this.CHR_CODE1 = CHR_CODE1;
	}

	public String getCHR_CODE2() {
		return CHR_CODE2;
	}

	public void setCHR_CODE2(String CHR_CODE2) {
		this.CHR_CODE2 = CHR_CODE2;
	}

	public String getCHR_CODE3() {
		return CHR_CODE3;
	}

	public void setCHR_CODE3(String CHR_CODE3) {
		this.CHR_CODE3 = CHR_CODE3;
	}

	public String getCHR_CODE4() {
		return CHR_CODE4;
	}

	public void setCHR_CODE4(String CHR_CODE4) {
		this.CHR_CODE4 = CHR_CODE4;
	}

	public String getCHR_CODE5() {
		return CHR_CODE5;
	}

	public void setCHR_CODE5(String CHR_CODE5) {
		this.CHR_CODE5 = CHR_CODE5;
	}

	public String getRG_CODE() {
		return RG_CODE;
	}

	public void setRG_CODE(String RG_CODE) {
		this.RG_CODE = RG_CODE;
	}

	public Integer getIS_DEBIT() {
		return IS_DEBIT;
	}

	public void setIS_DEBIT(Integer IS_DEBIT) {
		this.IS_DEBIT = IS_DEBIT;
	}

	public Integer getSUBJECT_TYPE() {
		return SUBJECT_TYPE;
	}

	public void setSUBJECT_TYPE(Integer SUBJECT_TYPE) {
		this.SUBJECT_TYPE = SUBJECT_TYPE;
	}

	public String getSET_TYPE() {
		return SET_TYPE;
	}

	public void setSET_TYPE(String SET_TYPE) {
		this.SET_TYPE = SET_TYPE;
	}

	public String getPARENT_ID() {
		return PARENT_ID;
	}

	public void setPARENT_ID(String PARENT_ID) {
		this.PARENT_ID = PARENT_ID;
	}

	public String getCHR_ID1() {
		return CHR_ID1;
	}

	public void setCHR_ID1(String CHR_ID1) {
		this.CHR_ID1 = CHR_ID1;
	}

	public String getCHR_ID2() {
		return CHR_ID2;
	}

	public void setCHR_ID2(String CHR_ID2) {
		this.CHR_ID2 = CHR_ID2;
	}

	public String getCHR_ID3() {
		return CHR_ID3;
	}

	public void setCHR_ID3(String CHR_ID3) {
		this.CHR_ID3 = CHR_ID3;
	}

	public String getCHR_ID4() {
		return CHR_ID4;
	}

	public void setCHR_ID4(String CHR_ID4) {
		this.CHR_ID4 = CHR_ID4;
	}

	public String getCHR_ID5() {
		return CHR_ID5;
	}

	public void setCHR_ID5(String CHR_ID5) {
		this.CHR_ID5 = CHR_ID5;
	}

	public String getST_CODE() {
		return ST_CODE;
	}

	public void setST_CODE(String ST_CODE) {
		this.ST_CODE = ST_CODE;
	}

	/**
	 * Prints only CHR_ID, in ToStringBuilder's default style, for example
	 * ClassName@hash[CHR_ID=abc]; two objects that differ only in other fields print the same
	 * apart from the hash.
	 */
	public String toString() {
		return (new ToStringBuilder(this)).append("CHR_ID", getCHR_ID()).toString();
	}

}
