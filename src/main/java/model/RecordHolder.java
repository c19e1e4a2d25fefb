/*
 * Plain mutable record of nineteen public fields and no methods; callers read and write the fields
 * directly.
 */
package model;

/**
 * Strings start empty rather than null, and numbers at zero, so every string field of a new
 * instance is non-null until a caller assigns one.
 */
public final class RecordHolder implements Cloneable {
  public String text1 = "";
  public String text2 = "";
  public String text3 = "";
  public String text4 = "";
  public String text5 = "";
  public String text6 = "";
  public String text7 = "";
  public String text8 = "";
  public String text9 = "";
  public int count1 = 0;
  public String text10 = "";
  public long amount1 = 0;
  public int count2 = 0;
  public boolean flag1 = false;
  public String text11 = "";
  public String text12 = "";
  public String text13 = "";
  public long amount2 = 0;
  public int count3 = 0;
}
