/*
 * A course row with its name, its student count as text, and an evaluation string that starts out
 * empty.
 */
package net.pellemex.data;

public class Course {
    public String Name;
    public String NoStudents;
    public String Eval;

    public Course(String name,String noStudents){
        Name=name;
        NoStudents =noStudents;
        Eval="";
    }
}
