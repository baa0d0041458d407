/*
 * One company from getCompanies, stored whole by RegionSelectActivity.
 */
package com.evterel.component.entity;

public class CompanyInfo {
    public long id;
    public String area;
    public String telephone;
    public int modeType;
}
