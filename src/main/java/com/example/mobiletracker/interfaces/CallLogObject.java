/*
 * Contract for one call log entry: settable duration, number, date as a long and type as an int,
 * plus read-only getCoolDuration and getContactName.
 */
package com.example.mobiletracker.interfaces;

public interface CallLogObject {
    public String getDuration();

    public void setDuration(String duration);

    public String getNumber();

    public void setNumber(String number);

    public long getDate();

    public void setDate(long date);

    public int getType();

    public void setType(int type);

    String getCoolDuration();

    String getContactName();
}
