/*
 * Opens an H2 database connection in the constructor and keeps it in m_c; update runs one SQL
 * statement on that connection. main only opens the connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class h2_test 
{

Connection m_c = null;
    
    public h2_test() throws Exception  {
             try
             { 
            // Loads the H2 driver class by name before DriverManager is asked for a connection.
            Class.forName("org.h2.Driver");
            // The field keeps the connection open for update.
            m_c = DriverManager.getConnection("jdbc:h2:test2", "sa", "");

             }
             catch(Exception e)
             {
                 // On failure the error is printed and m_c stays null.
                 System.out.println("ERROR : " + e.toString());
             }
    
    }    

    public static void main(String[] args) throws Exception 
    {
        new h2_test();
    }

    
    
    /**
     * Synchronized, so calls on one instance run one statement at a time on the shared connection.
     */
    public synchronized void update(String s)
	throws SQLException 
    {
        Statement st = null;
        st = m_c.createStatement();
        int i = st.executeUpdate(s);
        if(i == -1)
        System.out.println("db error : " + s);
        st.close();
      
    }    
    
    
    
}
