import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

// Butono kun donita grandeco.
// Sur makintosxo la grandeco estas pligrandigita duone.



class Butono   extends JButton  {
  
   /**
    * Static: os.name is read once and shared by all buttons.
    */
   static String sistemo;    // makintosxo au ne-makintosxo?
   int duono;
      


   public Butono( String aTeksto, int largxeco, int alteco ) {
     super( aTeksto );

     setMargin( new Insets( 0, 0, 0, 0 ) );

     if( sistemo == null )
       sistemo = System.getProperty( "os.name" ).toLowerCase();
     
     // On Mac both sides grow by half with integer division. Example: 65 x 22 becomes 97 x 33.
     if( sistemo.startsWith("mac") ) {
         duono = largxeco / 2;
         largxeco += duono;
         duono = alteco / 2;
         alteco += duono;
     }
     
     setPreferredSize( new Dimension( largxeco, alteco ) );
	 
   } /// Konstruktilo .....................................

   public Butono( String aTeksto, int largxeco ) {
    this( aTeksto, largxeco, 22 );
   } ///-----------------------------------------------
    
   
   
} ///=== Finacxa klamparto por Butono =================
