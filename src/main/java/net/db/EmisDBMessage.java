/*
 * Manages one JDBC connection for message records and private contacts. The constructor reads
 * config/prac.conf line by line through process, which here acts only on the encrypt key. It then
 * connects to an HSQLDB file database or an H2 database and creates position_table, date and
 * private_contacts in that order, stopping at the first failing statement. Reads go through query
 * or queryPrepared, whose rows dump converts to index-keyed tables; writes go through update or
 * updatePrepared, and statement-running methods are synchronized on the instance.
 */
package net.db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class EmisDBMessage {
    Connection m_c = null;
/**
 * encrypt is the only field process changes here; the search terms and exact flags keep their
 * initial values.
 */
Boolean encrypt = true;
Boolean mobileSearchexact = false;
Boolean workSearchexact= false;
String mobileSearchterm = "mobile";
String workSearchterm = "work";
   
    public EmisDBMessage() throws Exception   {
        try{
        	// If the config file cannot be read the error is only printed and encrypt stays true,
        	// so the H2 database opens.
        	try {
  		      BufferedReader in = new BufferedReader(new FileReader("config/prac.conf"));
  		      String str="";
  		      while ((str = in.readLine()) != null) {
                      process(str);
  		      }
  		      in.close();
        	} catch (Exception ex ) {
  		      System.out.println(ex.toString());
          }
       
    
           String   strTable = "";
           // Class.forName loads the driver class so DriverManager can find a driver for the URL
           // that follows.
           if (encrypt == false) {
        	   Class.forName("org.hsqldb.jdbcDriver");
               m_c = DriverManager.getConnection("jdbc:hsqldb:file:emis_db_message","sa", "");
           }
           else {
        	   Class.forName("org.h2.Driver");
               m_c = DriverManager.getConnection("jdbc:h2:TXT4emis_messages","sa", "");
           }
           
          // Tables that already exist make update throw, which ends creation here.
          strTable = "position_table";
          
          String strCmd = "CREATE TABLE "+strTable+" (pos INTEGER)";       
          
          update(strCmd);
          
          // year, month and day are all text columns here, and idx is the primary key, so
          // repeating an idx makes the insert fail.
          strTable = "date";
          strCmd = "CREATE TABLE "+strTable+" (year VARCHAR(15), month VARCHAR(15), day VARCHAR(15)"    
          +",time VARCHAR(10),last_update VARCHAR(60),number VARCHAR(30),name VARCHAR(60)"
          +",msg VARCHAR(170),status VARCHAR(20)"
          +",idx VARCHAR(20),from_table VARCHAR(5),from_idx VARCHAR(30),PRIMARY KEY(idx))";  
          
         update(strCmd);
         

        // Keyed on first and last name together, so two contacts sharing both names cannot both be
        // stored.
        strTable = "private_contacts";
        strCmd = "CREATE TABLE "+strTable+" (first_name VARCHAR(256),last_name VARCHAR(256),"    
        +"email VARCHAR(256),mobile_number VARCHAR(50)"
        +",home_number VARCHAR(50),work_number VARCHAR(50),home_address VARCHAR(256)"
        +",custom_1 VARCHAR(256), PRIMARY KEY(first_name,last_name))";    
     
      update(strCmd);
      
         }
         catch (Exception e) {
         System.out.println("error creating " + e);
         }
        
    } 
    
    public void commit() throws Exception {
    	  
    	  m_c.commit();
    }   
    
    public void close() throws Exception
    {    
    		m_c.close();
    }
    
    public synchronized ArrayList<Hashtable<Integer,Object>> queryPrepared(String statem,String[] values) throws SQLException
    {
	   PreparedStatement st = m_c.prepareStatement(statem);
	   // Placeholders are 1-based: values[0] fills the first ?, with one string entry per ? mark.
	   for (int i=0;i<values.length;i++) {
		   st.setString(i+1,values[i]);
       }
	   
       ResultSet rs = null;
                    	
       	rs = st.executeQuery();
      
       	// Rows are copied out before the statement is closed, since closing a statement also
       	// closes its result set.
       	ArrayList<Hashtable<Integer,Object>> a = dump(rs);
      
       	st.close();
      
       return a;
    }
    
   
    public synchronized  ArrayList<Hashtable<Integer,Object>> query(String expression) throws SQLException
    {        
        Statement st        = null;
        ResultSet rs        = null;
        
        st = m_c.createStatement();         
                
        rs = st.executeQuery(expression);    
            
        ArrayList<Hashtable<Integer,Object>> a = dump(rs);
        
        st.close();   
        
        return a;
    }   
    
    public synchronized void updatePrepared(String statem,String[] values) throws SQLException {
    	
	   PreparedStatement statement = m_c.prepareStatement(statem);
	   for (int i=0;i<values.length;i++) {
		   // Values are trimmed before binding, so " 0712 " is stored as "0712".
		   statement.setString(i+1,values[i].trim());
       }
       
       statement.executeUpdate();
       statement.close();

    }
    
    public synchronized void update(String expression) throws SQLException {      
        
        Statement st = null;
        
        st = m_c.createStatement();         
        
        int i = st.executeUpdate(expression);
        
        // executeUpdate returns a row count, or 0 for statements such as CREATE TABLE, so only -1
        // is reported.
        if (i == -1) {
            System.out.println("db error : " + expression);
        }
        
        st.close(); 
        
    } 
    
    // Each row becomes a table of column index to value; SQL nulls are stored as "null".
    public static ArrayList<Hashtable<Integer,Object>> dump( ResultSet rs ) throws SQLException
    {      
        	ArrayList<Hashtable<Integer,Object>> alist = new ArrayList<Hashtable<Integer,Object>>();
        
        	ResultSetMetaData    meta   = rs.getMetaData();
        
        	int                  colmax = meta.getColumnCount();
        
        	Object	o=null;
        
        
        while ( rs.next() ) {
            
            Hashtable<Integer,Object> ht = new Hashtable<Integer,Object>();
            
            // Keys are 0-based while JDBC columns are 1-based: a row (5, NULL, 'x') becomes {0=5,
            // 1="null", 2="x"}.
            for (int i = 0; i < colmax; i++) {                
                
                o = rs.getObject( i + 1 );
                
                if (o != null) {
                    
                    ht.put(i,o);
                    
                } else {
                    
                    // Hashtable rejects null values, hence the marker string; callers cannot tell
                    // it from a stored text "null".
                    ht.put(i, "null");
                    
                }
            }
            
            alist.add(ht);
            
        }

        return alist;
       
    }  
    // Reads one "key:value" line of the config file.
    private void process(String s) {
        // encrypt:TRUE gives true and encrypt:on gives false; a bare encrypt line has no str[1],
        // so the catch sets true. Lines with other keys are ignored.
        String[] str = s.split(":");
        if (str[0].compareTo("encrypt") == 0) {
       	 try {
       		 encrypt = Boolean.parseBoolean(str[1]);
       	 } catch ( Exception e) {
       		encrypt = true;
       	 }
       }
           
    
    }
}
