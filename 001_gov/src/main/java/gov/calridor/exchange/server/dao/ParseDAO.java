/*
 * Acts as a SAX handler that loads the records of an XML document into one database table, whose
 * name and JDBC connection are given at construction. The TABLE element supplies TYPE and
 * LAST_TIME, FIELD elements declare the column order and key columns, and each RECORD holds F
 * elements whose text becomes the column values. With TYPE 301 the table is emptied at TABLE start
 * and every record is inserted. Otherwise a select on the key columns decides between update and
 * insert. At document end the table's EXC_TABLE_VER row is updated, and getErrorInfo reports the
 * outcome.
 */
package gov.calridor.exchange.server.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class ParseDAO extends DefaultHandler
{

   /**
    * Set by the parser through setDocumentLocator; the three error handlers read it to print line
    * and column.
    */
   private Locator locator;
   //表名
   private String tableName="";
   /**
    * TYPE attribute of TABLE: 301 selects clear-and-insert, and any other value selects keyed
    * update-or-insert.
    */
   private String type="";
   private String lastTime="";

   /**
    * Column names in FIELD order; this order fixes both the column list and the parameter order of
    * every generated insert and update.
    */
   private List fieldNameList=new ArrayList();

   /**
    * Names of the fields whose IS_KEY is "1"; they form the where clause of both the existence
    * check and the update.
    */
   private List keyList=new ArrayList();

   private Map dataType=new HashMap();

   /**
    * Values of the record being parsed, field name to text; a new map replaces it at each RECORD
    * start.
    */
   private Map recordMap=new HashMap();

   /**
    * Names of the open elements; the top tells characters whether text belongs to an F element.
    */
   private Stack tags = new Stack();

   private Stack fieldNames = new Stack();

   private Connection conn=null;

   /**
    * Starts as ws_OK. Database failures set ws_Error_500 and parse errors set ws_Error_200. Once
    * it leaves ws_OK, no further records are written.
    */
   private String errorInfo ="ws_OK";

   private String clientLastVer;

   public String getErrorInfo()
   {
      return errorInfo;

   }

   public ParseDAO(String tableName,String lastVer,Connection conn)
   {
      this.tableName=tableName;
      this.conn=conn;
      this.clientLastVer=lastVer;

   }

   public ParseDAO()
   {
   }


   /**
    * Parses a local file with external general and parameter entities turned off, using a handler
    * built by the no-argument constructor, which sets no connection or table name.
    */
   public static void main(String[] args)
   {
      try
      {
         SAXParserFactory sf = SAXParserFactory.newInstance();
         sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         SAXParser sp = sf.newSAXParser();
         ParseDAO reader = new ParseDAO();
         sp.parse(new InputSource("e://p.xml"), reader);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

   }


   public void startDocument()
   {
   }


   public void startElement(String uri,String localName,String qName,Attributes attrs)
   {
      tags.push(qName);
      if(qName.equalsIgnoreCase("TABLE"))
      {
         //外接系统同步时候, 清空表
           type= attrs.getValue("TYPE");

         // TYPE must be present: a missing attribute gives null, and this equals call throws
         // NullPointerException. If clearing fails, parsing goes on, but the changed errorInfo
         // stops every record from being written.
         if(type.equals("301"))
         {
             if (!clearSysTable())

               errorInfo="ws_Error_500";


         }

         lastTime= attrs.getValue("LAST_TIME");


      }
      if(qName.equalsIgnoreCase("FIELD"))
      {
         String sName="";
         String sDataType="";
         int attrCount=attrs.getLength();
         for(int i=0;i<attrCount;i++)
         {
            String attrName=attrs.getQName(i);

            if(attrName.equalsIgnoreCase("IS_KEY"))
            {
               // Takes the most recently added name, so NAME must come before IS_KEY in the
               // attribute list. Otherwise the previous field is marked as a key, or, on the first
               // field, get(-1) throws.
               if(attrs.getValue(i).equals("1"))
               {
                  keyList.add(fieldNameList.get(fieldNameList.size()-1));
               }
            }
            else if(attrName.equalsIgnoreCase("NAME"))
            {
                  sName=attrs.getValue(i);
                  fieldNameList.add(sName);
            }
            else if(attrName.equalsIgnoreCase("DATATYPE"))
            {
                  sDataType=attrs.getValue(i);
            }

         }
         dataType.put(sName,sDataType);//header 的名称--fieldName 一一对应
      }
      if(qName.equalsIgnoreCase("RECORD"))
      {
         recordMap=new HashMap();
      }
      if(qName.equalsIgnoreCase("F"))
      {
         fieldNames.push(attrs.getValue("NAME"));
      }
   }

   /**
    * Deletes every row of the target table. A failure while closing the statement also yields
    * false, because the return in that catch replaces the true from the try.
    */
   private boolean clearSysTable()
   {
          PreparedStatement ps = null;
         StringBuffer strsql=new StringBuffer();
          strsql.append("delete from ");
          strsql.append(tableName);
       try
       {
          ps = conn.prepareStatement(strsql.toString());
          ps.execute();
          return true;
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
           return false;
       }
      finally
      {
         try
           {
              if (ps != null)ps.close();
           }
           catch (Exception e)
           {
                 e.printStackTrace();
                 return false;
           }


      }

   }
   /**
    * Runs whatever errorInfo holds. Exceptions are only printed, and a false result sets errorInfo
    * to ws_Error_500.
    */
   public void endDocument()
   {
       try
       {
          if(!modifyBaseInfo(tableName,type,lastTime,this.clientLastVer))
          {
             errorInfo="ws_Error_500";
          }

       }
       catch(Exception ex)
       {

           ex.printStackTrace();
       }

   }
  /**
   * Matches table_name against the upper-cased table name. The count of updated rows is not
   * checked, so true is returned even when no EXC_TABLE_VER row matches.
   */
  private boolean modifyBaseInfo(String tableName,String type,String lastTime,String version) throws Exception
  {
     StringBuffer strsql=new StringBuffer();
     boolean ret=false;
     PreparedStatement ps = null;
     strsql.append("update EXC_TABLE_VER set last_ver = ?");
     strsql.append(",Table_type = ?");
     strsql.append(",Last_time = ?");
     strsql.append(" where table_name = ?");
     try
     {
        ps = conn.prepareStatement(strsql.toString());
       ps.setString(1, version);
       ps.setString(2, type);
       ps.setString(3, lastTime);
       ps.setString(4, tableName.toUpperCase());
       ps.executeUpdate();
       ret=true;

     }
     catch(Exception ex)
     {
        ex.printStackTrace();

        return false;
     }
    finally
    {
       try {
             if (ps != null)ps.close();
           } catch (Exception e) {
             e.printStackTrace();
           }
    }
    return ret;
  }

   /**
    * A parser may deliver one F element's text in several calls, so later pieces are appended to
    * the value already held: 'AB' then 'C' gives 'ABC'. Text whose innermost element is not F is
    * dropped.
    */
   public void characters(char[] ch,int start,int length)throws SAXException
   {

      String tag=(String)tags.peek();
      if(tag.equalsIgnoreCase("F"))
      {
         String sName=(String)fieldNames.peek();
         String text=new String(ch,start,length);
         //值作为语句参数保存，不加引号

         if(recordMap.get(sName)!= null)
         {
            String previous=recordMap.get(sName).toString();
            text=new StringBuffer(previous).append(text).toString();
         }
         recordMap.put(sName,text);
      }
   }

   public void endElement(String uri,String localName,String qName)
   {
      tags.pop();
      if(qName.equalsIgnoreCase("F"))
      {
         fieldNames.pop();
      }
      // A finished record is written only while errorInfo is still ws_OK.
      if(qName.equalsIgnoreCase("RECORD"))
      {
         if(errorInfo.equalsIgnoreCase("ws_OK"))
         {
            if(!writeToDb(tableName,fieldNameList,recordMap))
            {
               errorInfo="ws_Error_500";
            }
         }

      }

   }

   /**
    * With TYPE 301 the record is inserted without any check; otherwise at least one key field is
    * required.
    */
   private boolean writeToDb(String tableName,List fieldName,Map recordInfo)
   {
      //类型为301时直接插入
      if(type.equals("301"))
      {
         if(!insertSysTable(tableName,fieldName,recordInfo))
         {
          errorInfo="ws_Error_500";
          return false;
         }else
         {
           return true;
         }
      }
      boolean ret=false;
      PreparedStatement ps = null;
      ResultSet rs = null;
      boolean modifySign=false;

      if (this.keyList==null || this.keyList.size()==0)
      {
        errorInfo="ws_Error_500";
        return false;
      }


      StringBuffer conditionSql=new StringBuffer();
      List keyValues=new ArrayList();

      if(this.keyList.size()>0)
         {

             conditionSql.append(" where ");

             String keyName=this.keyList.get(0).toString();

             conditionSql.append(keyName);

             conditionSql.append("=?");

             // Every key field must appear in the record; a missing one makes toString throw
             // NullPointerException, which propagates out of the handler. With keys ID and YEAR
             // the clause becomes ' where ID=? and YEAR=?', and keyValues holds the two values in
             // that order.
             keyValues.add(recordInfo.get(keyName).toString());

            if(this.keyList.size()>1)
            {
              for(int i=1;i<keyList.size();i++)
              {
                conditionSql.append(" and ");
                keyName=keyList.get(i).toString();
                conditionSql.append(keyName);
                conditionSql.append("=?");
                keyValues.add(recordInfo.get(keyName).toString());

              }

            }
        }

        StringBuffer strsql=new StringBuffer();
      strsql.append("select 1 from ");
      strsql.append(tableName);
      strsql.append(conditionSql.toString());
      try
      {
         ps = conn.prepareStatement(strsql.toString());
         for(int i=0;i<keyValues.size();i++)
            ps.setString(i+1,(String)keyValues.get(i));
         rs = ps.executeQuery();
         // Any row found means the record already exists, so it is updated instead of inserted.
         if (rs.next())
         {
           modifySign=true;
         }
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          return false;
      }
      finally
      {
         try
           {
              if (rs != null) rs.close();
              if (ps != null)ps.close();
           }
           catch (Exception e)
           {
                 e.printStackTrace();
           }
      }

        StringBuffer sSql=new StringBuffer();
        List values=new ArrayList();
        if(modifySign)
        {
           // The update's placeholders come first for the set list and then for the where clause.
           // The key values are therefore appended after the field values so the two orders line
           // up.
           sSql.append(getWriteSql(tableName,fieldName,recordInfo,"modify",values));
           sSql.append(conditionSql.toString());
           values.addAll(keyValues);
        }else
        {
           sSql.append(getWriteSql(tableName,fieldName,recordInfo,"insert",values));
        }
        try
        {
           ps = conn.prepareStatement(sSql.toString());
           for(int i=0;i<values.size();i++)
              ps.setObject(i+1,values.get(i));
            ps.execute();
          ret=true;
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
           return false;
        }
       finally
       {
           try
             {
                if (ps != null)ps.close();

             }
             catch (Exception e)
             {
                   e.printStackTrace();

             }
       }

      return ret;
   }


   private boolean insertSysTable(String tableName,List fieldName,Map recordInfo)
   {
      boolean ret=true;
      PreparedStatement ps = null;
      StringBuffer strsql=new StringBuffer();
      List values=new ArrayList();

      strsql.append(getWriteSql(tableName,fieldName,recordInfo,"insert",values));
      try
       {
           ps = conn.prepareStatement(strsql.toString());
          for(int i=0;i<values.size();i++)
             ps.setObject(i+1,values.get(i));
          ps.executeUpdate();
        }
       catch(Exception ex)
       {
           ex.printStackTrace();
           ret=false;
        }
       finally
       {
           try
             {
                if (ps != null)ps.close();
             }
             catch (Exception e)
             {
                   e.printStackTrace();
             }

       }

      return ret;

   }
   /**
    * The type parameter hides the field of the same name, and any value other than insert builds
    * an update. With table T and fields A and B, insert gives 'insert into T (A,B) values (?,?)'
    * and update gives 'update T set A=?,B=?'. Each form adds A's value and then B's to values, and
    * at least one field is needed.
    */
   private String getWriteSql(String tableName,List fieldName,Map recordInfo,String type,List values)
   {
       StringBuffer ret= new StringBuffer();
      if(type.equalsIgnoreCase("insert"))
      {
         StringBuffer sField= new StringBuffer();
         StringBuffer sValue= new StringBuffer();
         sField.append(" (");
         sValue.append(" (");
         //组织字段
         for(int i=0;i<fieldName.size();i++)
         {
            sField.append(fieldName.get(i));
            sField.append(",");
            sValue.append("?,");
            values.add(recordInfo.get(fieldName.get(i)));
         }
         // Replaces the trailing comma left by the loop with the closing parenthesis.
         sField.replace(sField.length()-1,sField.length(),")");
         sValue.replace(sValue.length()-1,sValue.length(),")");

         ret= new StringBuffer();
         ret.append("insert into ");
         ret.append(tableName);
         ret.append(sField);
         ret.append(" values");
         ret.append(sValue);


     }else
     {
         ret.append("update ");
         ret.append(tableName);
         ret.append(" set ");
        int i;
         for(i=0;i<fieldName.size()-1;i++)
         {
            ret.append(fieldName.get(i));
            ret.append("=?,");
            values.add(recordInfo.get(fieldName.get(i)));
         }
         // The last field is written outside the loop so the set list has no trailing comma.
         ret.append(fieldName.get(i));
         ret.append("=?");
         values.add(recordInfo.get(fieldName.get(i)));


     }
     return ret.toString();
   }

   /**
    * Both fatalError and error mark the parse as ws_Error_200 and print the message with the
    * locator's position; warning only prints.
    */
   public void fatalError(SAXParseException e)
   {
      errorInfo="ws_Error_200";

      System.out.println("\nFatal error information -->");
      System.out.println(new StringBuffer("\t").append(e.getMessage()).toString());
      System.out.println(new StringBuffer("\tAt line ").append(locator.getLineNumber()).append(",column ").append(locator.getColumnNumber()).toString());
   }

   public void error(SAXParseException e)
   {
      errorInfo="ws_Error_200";
      System.out.println("\nUsual error information -->");
      System.out.println(new StringBuffer("\t").append(e.getMessage()).toString());
      System.out.println(new StringBuffer("\tAt line ").append(locator.getLineNumber()).append(",column ").append(locator.getColumnNumber()).toString());
   }


   public void warning(SAXParseException e)
   {
      System.out.println("\nWarning information -->");
      System.out.println(new StringBuffer("\t").append(e.getMessage()).toString());
      System.out.println(new StringBuffer("\tAt line ").append(locator.getLineNumber()).append(",column ").append(locator.getColumnNumber()).toString());
   }

   public void setDocumentLocator(Locator lct)
   {
      this.locator=lct;
   }


}
