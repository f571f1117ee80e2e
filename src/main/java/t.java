/**
 * Prints hello t to standard output and exits.
 */
public class t {

  public static void main(String[] args) 
  {

      
     System.out.println("hello t");  
      
          
          
  }//end main

}
