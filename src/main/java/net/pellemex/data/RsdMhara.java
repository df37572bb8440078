/*
 * Four text fields naming a system, level, course and number.
 */
package net.pellemex.data;

public class RsdMhara {
    public String system,level,course,number;

    public RsdMhara(String system,String level,String course,String number){
        this.system=system;
        this.level=level;
        this.course=course;
        this.number=number;
    }
}
