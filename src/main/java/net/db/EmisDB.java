/*
 * Manages one JDBC connection for patient, appointment and message data. The constructor feeds
 * each line of config/prac.conf through process, which sets the engine flag and phone search
 * terms. It then opens an HSQLDB file database or an H2 database and issues CREATE TABLE
 * statements in a fixed order. Reads go through query or queryPrepared, whose rows dump turns into
 * index-keyed tables; writes go through update or updatePrepared, followed by commit and close.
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

/**
 * Opens the local patient database, choosing the engine from the encrypt setting in
 * config/prac.conf, and creates its tables on the first run.
 */
public class EmisDB {
    /**
     * Opened once in the constructor and shared by every query, update, commit and close.
     */
    Connection m_c = null;
/**
 * Defaults apply when config/prac.conf is missing or lacks a key; with encrypt left true the H2
 * database is opened.
 */
Boolean encrypt = true;
/**
 * Set by process from mobile_Search and work_Search lines; an exact flag, once set true, is never
 * reset by a later line.
 */
Boolean mobileSearchexact = false;
Boolean workSearchexact= false;
String mobileSearchterm = "mobile";
String workSearchterm = "work";
   
    public EmisDB() throws Exception   {
        try{
        	// A missing or unreadable config file is only printed, so the connection below still
        	// opens with the default settings.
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
               m_c = DriverManager.getConnection("jdbc:hsqldb:file:emis_db","sa", "");
           }
           else {
        	   Class.forName("org.h2.Driver");
               m_c = DriverManager.getConnection("jdbc:h2:emis_db_patients","sa", "");
           }
           
          // Tables that already exist make update throw, which ends creation here.
          strTable = "position_table";
          
          String strCmd = "CREATE TABLE "+strTable+" (pos INTEGER)";   
          
          update(strCmd);
          
          // idx is the primary key, so a second row with the same idx is rejected.
          strTable = "date";
          strCmd = "CREATE TABLE "+strTable+" (year INTEGER, month VARCHAR(15), day INTEGER"    
          +",time VARCHAR(10),last_update VARCHAR(60),number VARCHAR(30),name VARCHAR(60)"
          +",msg VARCHAR(170),status VARCHAR(20)"
          +",idx VARCHAR(20),from_table VARCHAR(5),from_idx VARCHAR(30),PRIMARY KEY(idx))";    
          
         update(strCmd);
         
          // The key (dbid, app_date, app_time) lets one patient hold several appointments but only
          // one at each date and time.
          strTable = "appointments";
          strCmd = "CREATE TABLE "+strTable+" (sent_to VARCHAR(256), first_name VARCHAR(256),"    
          +"family_name VARCHAR(256), calling_name VARCHAR(256)"
          +",title VARCHAR(20),mobile_number VARCHAR(50)"
          +",home_number VARCHAR(50),work_number VARCHAR(50)" 
          +",app_date DATE, app_time TIME"
          +",dentist_id VARCHAR(256), dbid INTEGER, date_of_birth VARCHAR(30), site VARCHAR(10), "
          +"PRIMARY KEY(dbid,app_date,app_time))";    
       
        update(strCmd);

        strTable = "private_contacts";
        // Contacts are keyed on first and last name together, so two contacts sharing both names
        // cannot both be stored.
        strCmd = "CREATE TABLE "+strTable+" (first_name VARCHAR(256),last_name VARCHAR(256),"    
        +"email VARCHAR(256),mobile_number VARCHAR(50)"
        +",home_number VARCHAR(50),work_number VARCHAR(50),home_address VARCHAR(256)"
        +",custom_1 VARCHAR(256), PRIMARY KEY(first_name,last_name))";    
     
      update(strCmd);
     
      strTable = "session_holder";
      strCmd = "CREATE TABLE "+strTable+" (dbid VARCHAR(20), title VARCHAR(20), first_name VARCHAR(255)"    
     +",family_name VARCHAR(255),PRIMARY KEY(dbid))";    
         
        update(strCmd);
        
        
        // Here dbid is an IDENTITY column, so the database assigns it on insert.
        strTable = "all_patients";
        strCmd = "CREATE TABLE "+strTable+" ( dbid INTEGER IDENTITY, sent_to VARCHAR(256), first_name VARCHAR(256),"    
        +"family_name VARCHAR(256),calling_name VARCHAR(256)"
        +",title VARCHAR(20),mobile_number VARCHAR(50)"
        +",home_number VARCHAR(50),work_number VARCHAR(50)" 
        +",postcode VARCHAR(10),dob VARCHAR(50))";    
       System.out.println("creating all patients");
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
    
   /**
    * Synchronized, like the other statement-running methods, so one instance runs these statements
    * on m_c one thread at a time.
    */
   public synchronized ArrayList<Hashtable<Integer,Object>> queryPrepared(String statem,String[] values) throws SQLException
   {
	   PreparedStatement st = m_c.prepareStatement(statem);
	   // Placeholders are 1-based: values[0] fills the first ?, and each entry is bound as a
	   // string, one per ? mark.
	   for (int i=0;i<values.length;i++) {
		   st.setString(i+1,values[i]);
       }
	   
       ResultSet rs = null;
       
       	rs = st.executeQuery();
      
       	// Rows are copied out by dump before the statement is closed, since closing a statement
       	// also closes its result set.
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
		   statement.setString(i+1,values[i]);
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
        
        
        // An empty result gives an empty list, not null.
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
        // Text after a second colon is dropped, so mobile_Search:a:b keeps only a. A line with no
        // colon has no str[1], so the lookup throws and the catch restores the default.
        String[] str = s.split(":");
        if (str[0].compareTo("encrypt") == 0) {
       	 try {
       		 // parseBoolean gives true only for the text true in any case, so encrypt:TRUE selects
       		 // H2 while encrypt:yes or encrypt: true (leading space) selects HSQLDB.
       		 encrypt = Boolean.parseBoolean(str[1]);
       	 } catch ( Exception e) {
       		encrypt = true;
       	 }
       }
        else if (str[0].compareTo("mobile_Search") == 0) {
           	 try {
           		 mobileSearchterm = str[1];
           		 // A leading ".." marks an exact search term.
           		 if (mobileSearchterm.startsWith("..")){
           			mobileSearchexact = true;
           		}
           	 } catch ( Exception e) {
           		mobileSearchterm = "mobile";
           	 }
           
           
       }
        else if (str[0].compareTo("work_Search") == 0) {
          	 try {
          		 workSearchterm = str[1];
          		 // Same rule as the mobile term: work_Search:..Office stores ..Office and sets
          		 // workSearchexact.
          		 if (workSearchterm.startsWith("..")){
          			workSearchexact = true;
             	}
          	 } catch ( Exception e) {
          		workSearchterm = "work";
          	 }
          
          
      }
    
    
    
     
    }
}
