package com.alnelix.go.beaner;

import java.util.Date;

public class Sample
{
  /**
   * Each value is the variable name bound to the uppercased field name, the form the static token
   * writes.
   */
  public static final String SAMPLEINTEGER = "sampleInteger";
  public static final String SAMPLEDATE = "sampleDate";
  public static final String SAMPLEINT = "sampleInt";
  /**
   * No initializers, so sampleInt starts at 0 and the object fields at null.
   */
  private Date sampleDate;
  private Integer sampleInteger;
  private int sampleInt;

  public static String getFormName() { return "Sample"; }

  /** Setter for sampleDate
   *
   *  @param sampleDate
   */
  public void setSampleDate( Date sampleDate )
  {
    this.sampleDate = sampleDate;
  }

  /** Getter for sampleDate
   *
   *  @return the value of sampleDate
   */
  public Date getSampleDate()
  {
    return sampleDate;
  }

  /** Setter for sampleInt
   *
   *  @param sampleInt
   */
  public void setSampleInt( int sampleInt )
  {
    this.sampleInt = sampleInt;
  }

  /** Getter for sampleInt
   *
   *  @return the value of sampleInt
   */
  public int getSampleInt()
  {
    return sampleInt;
  }

  /** Setter for sampleInteger
   *
   *  @param sampleInteger
   */
  public void setSampleInteger( Integer sampleInteger )
  {
    this.sampleInteger = sampleInteger;
  }

  /** Getter for sampleInteger
   *
   *  @return the value of sampleInteger
   */
  public Integer getSampleInteger()
  {
    return sampleInteger;
  }

/* a sample method calling attention to the instance var */
  public void sampleMethod()
  {
  }

    /** Getter for this Object
     *
     *  @return the value of this Object
     */
    public String toString()
    {
        // Starts with super.toString(). Labels keep the field name as given ("SampleInteger"),
        // while values come from the variables, one tab-separated line each.
        StringBuffer sb = new StringBuffer(super.toString()).append("\n");
        sb.append("SampleInteger").append("\t").append(sampleInteger).append("\n");
        sb.append("SampleDate").append("\t").append(sampleDate).append("\n");
        sb.append("SampleInt").append("\t").append(sampleInt).append("\n");
        return sb.toString();
    }

}
