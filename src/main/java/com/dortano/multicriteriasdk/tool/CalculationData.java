/*
 * Lazily created singleton with no other state; getInstance checks for null twice, the second time
 * under a class lock, and then returns the shared instance.
 */
package com.dortano.multicriteriasdk.tool;

public class CalculationData {
      public  static CalculationData instance;


    public static CalculationData getInstance(){
        if(instance==null) {
            synchronized (CalculationData.class) {
                if (instance == null) {
                    instance = new CalculationData();
                }
            }
        }
            return instance;


    }
}
