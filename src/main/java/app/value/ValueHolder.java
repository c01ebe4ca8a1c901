/*
 * Holds one int set at construction; the class has no setter.
 */
package app.value;

public class ValueHolder {
   private int value;

   public ValueHolder(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }
}
