/*
 * Carries sixty String identifiers and one int year as a serializable value object with no
 * behaviour beyond storing them. Callers can fill every field at once through the full positional
 * constructor, set only RCID and the year through the short constructor, or start empty and use
 * the setters. Each accessor reads or writes its field directly with no checks, so any String
 * field may hold null. Instances share no state and need no call order. toString reports RCID
 * alone, so any other value has to be read through its getter.
 */
package mappingfiles.sysdb;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Does not override equals or hashCode, so two instances holding identical values still compare by
 * object identity and hash differently, including inside sets and as map keys.
 */
public class SysRightCombination implements Serializable {

	/**
	 * A fixed serialVersionUID makes Java serialization compare against 1L instead of a hash
	 * computed from the class shape. Streams written before a field is added or removed can still
	 * be read back, with any field absent from the stream left at its default of null or 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Besides SET_YEAR, this is the only field the two-argument constructor sets, and the only
	 * field toString prints.
	 */
	private String RCID;
     private String AS_ID;
     private String EN_ID;
     private String MK_ID;
    private String BS_ID;
    private String BI_ID;
    private String BSI_ID;
    private String PK_ID;
    private String BO_ID;
    private String BK_ID;
    private String MB_ID;
    private String FILE_ID;
     private String PM_ID;
     private String IN_BS_ID;
    private String IN_BIS_ID;
    private String CB_ID;
    private String PB_ID;
    private String IB_ID;
    private String BAC_ID;
    private String BAP_ID;
    private String BAI_ID;
    private String BT_ID;
    private String BP_ID;
    private String BL_ID;
    /**
     * HOLD1_ID through HOLD30_ID form thirty fields of the same String shape. Each has its own
     * constructor parameter, getter and setter, and no code here reads them as a group.
     */
    private String HOLD1_ID;
    private String HOLD2_ID;
    private String HOLD3_ID;
    private String HOLD4_ID;
    private String HOLD5_ID;
    private String HOLD6_ID;
   	private String HOLD7_ID;
    private String HOLD8_ID;
    private String HOLD9_ID;
    private String HOLD10_ID;
    private String HOLD11_ID;
    private String HOLD12_ID;
    private String HOLD13_ID;
    private String HOLD14_ID;
    private String HOLD15_ID;
    private String HOLD16_ID;
    private String HOLD17_ID;
    private String HOLD18_ID;
    private String HOLD19_ID;
    private String HOLD20_ID;
    private String HOLD21_ID;
    private String HOLD22_ID;
    private String HOLD23_ID;
    private String HOLD24_ID;
    private String HOLD25_ID;
    private String HOLD26_ID;
    private String HOLD27_ID;
    private String HOLD28_ID;
    private String HOLD29_ID;
    private String HOLD30_ID;
    /**
     * The only primitive field, so unlike the Strings it can never be null. It reads 0 after the
     * no-argument constructor until setSET_YEAR is called.
     */
    private int SET_YEAR;
    private String INPM_ID;
    private String BIS_ID;
    private String ST_ID;
    private String CT_ID;
    private String SM_ID;
    /**
     * Last field, and also the last constructor parameter. Field order and parameter order match
     * throughout, which keeps the positional constructor readable against this list.
     */
    private String OPUSER_ID;

    /**
     * Takes every field positionally, in declaration order. Because sixty of the parameters are
     * String, swapping two of them still compiles and silently stores each value in the other's
     * field; only SET_YEAR, the lone int between HOLD30_ID and INPM_ID, would fail to compile if
     * misplaced. Arguments are stored as given, so null or empty strings pass through unchanged.
     */
    public SysRightCombination(String RCID, String AS_ID,
            String EN_ID,String MK_ID,String BS_ID,String BI_ID,
            String BSI_ID,String PK_ID,String BO_ID,String BK_ID,String MB_ID,
            String FILE_ID,String PM_ID,String IN_BS_ID,String IN_BIS_ID,
            String CB_ID,
            String PB_ID,String IB_ID,String BAC_ID,String BAP_ID,String BAI_ID,
            String BT_ID,String BP_ID,String BL_ID,String HOLD1_ID,String HOLD2_ID,String HOLD3_ID,
            String HOLD4_ID,String HOLD5_ID,String HOLD6_ID,String HOLD7_ID,String HOLD8_ID,String HOLD9_ID,
            String HOLD10_ID,String HOLD11_ID,String HOLD12_ID,String HOLD13_ID,String HOLD14_ID,
            String HOLD15_ID,String HOLD16_ID,String HOLD17_ID,String HOLD18_ID,String HOLD19_ID,String HOLD20_ID,
            String HOLD21_ID,String HOLD22_ID,String HOLD23_ID,String HOLD24_ID,String HOLD25_ID,String HOLD26_ID,
            String HOLD27_ID,String HOLD28_ID,String HOLD29_ID,String HOLD30_ID,
            int SET_YEAR,String INPM_ID,String BIS_ID,String ST_ID,String CT_ID,String SM_ID,
            String OPUSER_ID) { 
       // Each parameter shadows its field, so the this. prefix is what makes these assignments
       // reach the fields; without it every field would stay at its default.
       this.RCID = RCID;
       this.AS_ID = AS_ID;
       this.EN_ID = EN_ID;
       this.MK_ID = MK_ID;
       this.BS_ID = BS_ID;
       this.BI_ID = BI_ID;
       this.BSI_ID = BSI_ID;
       this.PK_ID = PK_ID;
       this.BO_ID = BO_ID;
       this.BK_ID = BK_ID;
       this.MB_ID = MB_ID;
       this.FILE_ID = FILE_ID;
       this.PM_ID = PM_ID;
       this.IN_BS_ID = IN_BS_ID;
       this.IN_BIS_ID = IN_BIS_ID;
       this.CB_ID = CB_ID;
       this.PB_ID = PB_ID;
       this.IB_ID = IB_ID;
       this.BAC_ID = BAC_ID;
       this.BAP_ID = BAP_ID;
       this.BAI_ID = BAI_ID;
       this.BT_ID = BT_ID;
       this.BP_ID = BP_ID;
       this.BL_ID = BL_ID;
       this.HOLD1_ID = HOLD1_ID;
       this.HOLD2_ID = HOLD2_ID;
       this.HOLD3_ID = HOLD3_ID;
       this.HOLD4_ID = HOLD4_ID;
       this.HOLD5_ID = HOLD5_ID;
       this.HOLD6_ID = HOLD6_ID;
       this.HOLD7_ID = HOLD7_ID;
       this.HOLD8_ID = HOLD8_ID;
       this.HOLD9_ID = HOLD9_ID;
       this.HOLD10_ID = HOLD10_ID;
       this.HOLD11_ID = HOLD11_ID;
       this.HOLD12_ID = HOLD12_ID;
       this.HOLD13_ID = HOLD13_ID;
       this.HOLD14_ID = HOLD14_ID;
       this.HOLD15_ID = HOLD15_ID;
       this.HOLD16_ID = HOLD16_ID;
       this.HOLD17_ID = HOLD17_ID;
       this.HOLD18_ID = HOLD18_ID;
       this.HOLD19_ID = HOLD19_ID;
       this.HOLD20_ID = HOLD20_ID;
       this.HOLD21_ID = HOLD21_ID;
       this.HOLD22_ID = HOLD22_ID;
       this.HOLD23_ID = HOLD23_ID;
       this.HOLD24_ID = HOLD24_ID;
       this.HOLD25_ID = HOLD25_ID;
       this.HOLD26_ID = HOLD26_ID;
       this.HOLD27_ID = HOLD27_ID;
       this.HOLD28_ID = HOLD28_ID;
       this.HOLD29_ID = HOLD29_ID;
       this.HOLD30_ID = HOLD30_ID;
       // SET_YEAR is copied as an int value; a caller passing a boxed Integer that is null would
       // fail with a NullPointerException at the call site during unboxing, before this line runs.
       this.SET_YEAR = SET_YEAR;
       this.INPM_ID = INPM_ID;
       this.BIS_ID = BIS_ID;
       this.ST_ID = ST_ID;
       this.CT_ID = CT_ID;
       this.SM_ID = SM_ID;
       this.OPUSER_ID = OPUSER_ID;
    }

    /**
     * Leaves every String field null and SET_YEAR at 0; the object is filled afterwards through
     * the setters.
     */
    public SysRightCombination() {}
    
    /**
     * Sets only RCID and SET_YEAR and leaves the other fifty-nine String fields null. For example,
     * new SysRightCombination("r1", 2) yields getRCID() of "r1", getSET_YEAR() of 2, and null from
     * every other getter.
     */
    public SysRightCombination(String RCID, int SET_YEAR){
    	this.RCID = RCID;
    	this.SET_YEAR = SET_YEAR;
    }

    /**
     * From here on, each getter returns its field as stored and each setter overwrites it with
     * whatever it is given, null included, with no validation, conversion or side effects on other
     * fields.
     */
    public String getRCID() {
        return this.RCID;
    }

    public void setRCID(String RCID) {
        this.RCID = RCID;
    }

    public String getAS_ID() {
        return this.AS_ID;
    }

    public void setAS_ID(String AS_ID) {
        this.AS_ID = AS_ID;
    }

    public String getEN_ID() {
        return this.EN_ID;
    }

    public void setEN_ID(String EN_ID) {
        this.EN_ID = EN_ID;
    }

    public String getMK_ID() {
        return this.MK_ID;
    }

    public void setMK_ID(String MK_ID) {
        this.MK_ID = MK_ID;
    }

    public String getBS_ID() {
        return this.BS_ID;
    }

    public void setBS_ID(String BS_ID) {
        this.BS_ID = BS_ID;
    }

    public String getBI_ID() {
        return this.BI_ID;
    }

    public void setBI_ID(String BI_ID) {
        this.BI_ID = BI_ID;
    }

    public String getBSI_ID() {
        return this.BSI_ID;
    }

    public void setBSI_ID(String BSI_ID) {
        this.BSI_ID = BSI_ID;
    }

    public String getPK_ID() {
        return this.PK_ID;
    }

    public void setPK_ID(String PK_ID) {
        this.PK_ID = PK_ID;
    }

    public String getBO_ID() {
        return this.BO_ID;
    }

    public void setBO_ID(String BO_ID) {
        this.BO_ID = BO_ID;
    }

    public String getBK_ID() {
        return this.BK_ID;
    }

    public void setBK_ID(String BK_ID) {
        this.BK_ID = BK_ID;
    }

    public String getMB_ID() {
        return this.MB_ID;
    }

    public void setMB_ID(String MB_ID) {
        this.MB_ID = MB_ID;
    }

    public String getFILE_ID() {
        return this.FILE_ID;
    }

    public void setFILE_ID(String FILE_ID) {
        this.FILE_ID = FILE_ID;
    }

    public String getPM_ID() {
        return this.PM_ID;
    }

    public void setPM_ID(String PM_ID) {
        this.PM_ID = PM_ID;
    }

    /**
     * IN_BS_ID and IN_BIS_ID are separate fields from BS_ID and BIS_ID; changing one pair never
     * touches the other.
     */
    public String getIN_BS_ID() {
        return this.IN_BS_ID;
    }

    public void setIN_BS_ID(String IN_BS_ID) {
        this.IN_BS_ID = IN_BS_ID;
    }

    public String getIN_BIS_ID() {
        return this.IN_BIS_ID;
    }

    public void setIN_BIS_ID(String IN_BIS_ID) {
        this.IN_BIS_ID = IN_BIS_ID;
    }

    public String getCB_ID() {
        return this.CB_ID;
    }

    public void setCB_ID(String CB_ID) {
        this.CB_ID = CB_ID;
    }

    public String getPB_ID() {
        return this.PB_ID;
    }

    public void setPB_ID(String PB_ID) {
        this.PB_ID = PB_ID;
    }

    public String getIB_ID() {
        return this.IB_ID;
    }

    public void setIB_ID(String IB_ID) {
        this.IB_ID = IB_ID;
    }

    public String getBAC_ID() {
        return this.BAC_ID;
    }

    public void setBAC_ID(String BAC_ID) {
        this.BAC_ID = BAC_ID;
    }

    public String getBAP_ID() {
        return this.BAP_ID;
    }

    public void setBAP_ID(String BAP_ID) {
        this.BAP_ID = BAP_ID;
    }

    public String getBAI_ID() {
        return this.BAI_ID;
    }

    public void setBAI_ID(String BAI_ID) {
        this.BAI_ID = BAI_ID;
    }

    public String getBT_ID() {
        return this.BT_ID;
    }

    public void setBT_ID(String BT_ID) {
        this.BT_ID = BT_ID;
    }

    public String getBP_ID() {
        return this.BP_ID;
    }

    public void setBP_ID(String BP_ID) {
        this.BP_ID = BP_ID;
    }

    public String getBL_ID() {
        return this.BL_ID;
    }

    public void setBL_ID(String BL_ID) {
        this.BL_ID = BL_ID;
    }

    /**
     * The HOLD accessors follow the same direct read and write pattern as the ones above, one pair
     * per numbered field.
     */
    public String getHOLD1_ID() {
        return this.HOLD1_ID;
    }

    public void setHOLD1_ID(String HOLD1_ID) {
        this.HOLD1_ID = HOLD1_ID;
    }

    public String getHOLD2_ID() {
        return this.HOLD2_ID;
    }

    public void setHOLD2_ID(String HOLD2_ID) {
        this.HOLD2_ID = HOLD2_ID;
    }

    public String getHOLD3_ID() {
        return this.HOLD3_ID;
    }

    public void setHOLD3_ID(String HOLD3_ID) {
        this.HOLD3_ID = HOLD3_ID;
    }

    public String getHOLD4_ID() {
        return this.HOLD4_ID;
    }

    public void setHOLD4_ID(String HOLD4_ID) {
        this.HOLD4_ID = HOLD4_ID;
    }

    public String getHOLD5_ID() {
        return this.HOLD5_ID;
    }

    public void setHOLD5_ID(String HOLD5_ID) {
        this.HOLD5_ID = HOLD5_ID;
    }

    public String getHOLD6_ID() {
        return this.HOLD6_ID;
    }

    public void setHOLD6_ID(String HOLD6_ID) {
        this.HOLD6_ID = HOLD6_ID;
    }

    public String getHOLD7_ID() {
        return this.HOLD7_ID;
    }

    public void setHOLD7_ID(String HOLD7_ID) {
        this.HOLD7_ID = HOLD7_ID;
    }

    public String getHOLD8_ID() {
        return this.HOLD8_ID;
    }

    public void setHOLD8_ID(String HOLD8_ID) {
        this.HOLD8_ID = HOLD8_ID;
    }

    public String getHOLD9_ID() {
        return this.HOLD9_ID;
    }

    public void setHOLD9_ID(String HOLD9_ID) {
        this.HOLD9_ID = HOLD9_ID;
    }

    public String getHOLD10_ID() {
        return this.HOLD10_ID;
    }

    public void setHOLD10_ID(String HOLD10_ID) {
        this.HOLD10_ID = HOLD10_ID;
    }

    public String getHOLD11_ID() {
        return this.HOLD11_ID;
    }

    public void setHOLD11_ID(String HOLD11_ID) {
        this.HOLD11_ID = HOLD11_ID;
    }

    public String getHOLD12_ID() {
        return this.HOLD12_ID;
    }

    public void setHOLD12_ID(String HOLD12_ID) {
        this.HOLD12_ID = HOLD12_ID;
    }

    public String getHOLD13_ID() {
        return this.HOLD13_ID;
    }

    public void setHOLD13_ID(String HOLD13_ID) {
        this.HOLD13_ID = HOLD13_ID;
    }

    public String getHOLD14_ID() {
        return this.HOLD14_ID;
    }

    public void setHOLD14_ID(String HOLD14_ID) {
        this.HOLD14_ID = HOLD14_ID;
    }

    public String getHOLD15_ID() {
        return this.HOLD15_ID;
    }

    public void setHOLD15_ID(String HOLD15_ID) {
        this.HOLD15_ID = HOLD15_ID;
    }

    public String getHOLD16_ID() {
        return this.HOLD16_ID;
    }

    public void setHOLD16_ID(String HOLD16_ID) {
        this.HOLD16_ID = HOLD16_ID;
    }

    public String getHOLD17_ID() {
        return this.HOLD17_ID;
    }

    public void setHOLD17_ID(String HOLD17_ID) {
        this.HOLD17_ID = HOLD17_ID;
    }

    public String getHOLD18_ID() {
        return this.HOLD18_ID;
    }

    public void setHOLD18_ID(String HOLD18_ID) {
        this.HOLD18_ID = HOLD18_ID;
    }

    public String getHOLD19_ID() {
        return this.HOLD19_ID;
    }

    public void setHOLD19_ID(String HOLD19_ID) {
        this.HOLD19_ID = HOLD19_ID;
    }

    public String getHOLD20_ID() {
        return this.HOLD20_ID;
    }

    public void setHOLD20_ID(String HOLD20_ID) {
        this.HOLD20_ID = HOLD20_ID;
    }

    public String getHOLD21_ID() {
        return this.HOLD21_ID;
    }

    public void setHOLD21_ID(String HOLD21_ID) {
        this.HOLD21_ID = HOLD21_ID;
    }

    public String getHOLD22_ID() {
        return this.HOLD22_ID;
    }

    public void setHOLD22_ID(String HOLD22_ID) {
        this.HOLD22_ID = HOLD22_ID;
    }

    public String getHOLD23_ID() {
        return this.HOLD23_ID;
    }

    public void setHOLD23_ID(String HOLD23_ID) {
        this.HOLD23_ID = HOLD23_ID;
    }

    public String getHOLD24_ID() {
        return this.HOLD24_ID;
    }

    public void setHOLD24_ID(String HOLD24_ID) {
        this.HOLD24_ID = HOLD24_ID;
    }

    public String getHOLD25_ID() {
        return this.HOLD25_ID;
    }

    public void setHOLD25_ID(String HOLD25_ID) {
        this.HOLD25_ID = HOLD25_ID;
    }

    public String getHOLD26_ID() {
        return this.HOLD26_ID;
    }

    public void setHOLD26_ID(String HOLD26_ID) {
        this.HOLD26_ID = HOLD26_ID;
    }

    public String getHOLD27_ID() {
        return this.HOLD27_ID;
    }

    public void setHOLD27_ID(String HOLD27_ID) {
        this.HOLD27_ID = HOLD27_ID;
    }

    public String getHOLD28_ID() {
        return this.HOLD28_ID;
    }

    public void setHOLD28_ID(String HOLD28_ID) {
        this.HOLD28_ID = HOLD28_ID;
    }

    public String getHOLD29_ID() {
        return this.HOLD29_ID;
    }

    public void setHOLD29_ID(String HOLD29_ID) {
        this.HOLD29_ID = HOLD29_ID;
    }

    public String getHOLD30_ID() {
        return this.HOLD30_ID;
    }

    public void setHOLD30_ID(String HOLD30_ID) {
        this.HOLD30_ID = HOLD30_ID;
    }

    /**
     * Returns the primitive directly, so 0 is the result when the year was never set; callers
     * cannot tell an unset year apart from one explicitly set to 0.
     */
    public int getSET_YEAR() {
        return this.SET_YEAR;
    }

    /**
     * Accepts any int, including zero and negative values; nothing here restricts the range.
     */
    public void setSET_YEAR(int SET_YEAR) {
        this.SET_YEAR = SET_YEAR;
    }

    public String getINPM_ID() {
        return this.INPM_ID;
    }

    public void setINPM_ID(String INPM_ID) {
        this.INPM_ID = INPM_ID;
    }

    public String getBIS_ID() {
        return this.BIS_ID;
    }

    public void setBIS_ID(String BIS_ID) {
        this.BIS_ID = BIS_ID;
    }

    public String getST_ID() {
        return this.ST_ID;
    }

    public void setST_ID(String ST_ID) {
        this.ST_ID = ST_ID;
    }

    public String getCT_ID() {
        return this.CT_ID;
    }

    public void setCT_ID(String CT_ID) {
        this.CT_ID = CT_ID;
    }

    public String getSM_ID() {
        return this.SM_ID;
    }

    public void setSM_ID(String SM_ID) {
        this.SM_ID = SM_ID;
    }

    /**
     * Final accessor pair; like the rest, these have no validation or effect on other fields.
     */
    public String getOPUSER_ID() {
        return this.OPUSER_ID;
    }

    public void setOPUSER_ID(String OPUSER_ID) {
        this.OPUSER_ID = OPUSER_ID;
    }
    
    /**
     * Only RCID is included, so two instances with the same RCID but different other fields print
     * the same value text; only the identity hash in the prefix tells them apart.
     */
    @Override
    public String toString() {
        // With commons-lang's default style this produces the fully qualified class name, an @ and
        // the identity hash code, then [RCID=value]. A null RCID is printed as <null> rather than
        // causing an exception.
        return new ToStringBuilder(this)
            .append("RCID", getRCID())
            .toString();
    }

}
