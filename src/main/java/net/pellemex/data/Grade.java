/*
 * Holds one student's marks, with two constructors for two mark layouts. Fields that a constructor
 * does not set keep their defaults: 0 for doubles and null for Strings.
 */
package net.pellemex.data;

public class Grade {
    public String Name;
    public double shortGrade;
    public double toolGrade;
    public double finalGrade;
    public String finalPresence;
    public String shortPresence;
    public String toolPresence;
    public double total;

    /**
     * Sets all three marks, but only finalPresence; shortPresence and toolPresence stay null.
     */
    public Grade(String name, double shortGrade, double toolGrade, double finalGrade,String presence, double total){
        this.Name=name;
        this.shortGrade=shortGrade;
        this.toolGrade=toolGrade;
        this.finalGrade=finalGrade;
        this.finalPresence=presence;
        this.total=total;
    }

    /**
     * Sets a presence for the short and tool marks; finalGrade stays 0 and finalPresence stays
     * null.
     */
    public Grade(String name, double shortGrade,String presence1, double toolGrade,String presence2, double total){
        this.Name=name;
        this.shortGrade=shortGrade;
        this.shortPresence=presence1;
        this.toolGrade=toolGrade;
        this.toolPresence=presence2;
        this.total=total;
    }
}
