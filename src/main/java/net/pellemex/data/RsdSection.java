/*
 * Four text fields naming a system, department, section and number, set directly by the
 * constructor.
 */
package net.pellemex.data;

public class RsdSection {
    public String system,department,section,number;

    public RsdSection(String system,String department,String section,String number){
        this.system=system;
        this.department=department;
        this.section=section;
        this.number=number;
    }
}
