/*
 * A student, built either from a name and its grade strings or from an id, a national id and a
 * name.
 */
package net.pellemex.data;

import java.util.List;

public class Student {
    public String no="",Name
            ,Id="";
    public List<String> grades;

    public Student(String name,List<String> grades){
        Name=name;
        this.grades = grades;
    }
    /**
     * Leaves grades null; the other constructor leaves no and Id as empty strings.
     */
    public Student(String id,String nat_Id,String name){
        Name=name;
        no=id;
        Id=nat_Id;
    }
}
