/*
 * Pairs an integer code with a label, storing a null label as an empty string.
 */
package app.hook;

public final class IdLabelPair {
   public final int code;
   public final String label;

   public IdLabelPair(int code, String label) {
      this.code = code;
      if(label == null) {
         label = "";
      }

      this.label = label;
   }
}
