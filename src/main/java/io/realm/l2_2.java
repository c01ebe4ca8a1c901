/*
 * Declares two no-argument methods returning String and two void methods taking a String.
 */
package io.realm;

public interface l2_2 {

  public String B0();

  public String n0();

  public void s0(String value);

  public void y0(String value);
}
