/*
 * A general option holding a label and a value, plus optional grade, presence, grade-column and
 * selection fields. Each constructor fills only its own subset of fields; the others keep their
 * defaults: false, 0 or null.
 */
package net.pellemex.data;

public class OptionData {
    public String name,value;
    public boolean isSelected=false;
    public boolean isMainMaharah=false;
    public double shortGrade
            ,toolGrade
            ,finalGrade;
    public String shortPresence
            ,toolPresence
            ,finalPresence;
    public double total;
    /**
     * Starts at 0 explicitly; no constructor sets it.
     */
    public double totalGrade=0;
    public String[] grades;
    public boolean[] isChked;

    public OptionData(String name,String value){
        this.name=name;
        this.value=value;
    }

    /**
     * Same fields as the three-mark Grade constructor; the short and tool presences remain null.
     */
    public OptionData(String name,String value,double shortGrade, double toolGrade, double finalGrade,String finalPresence, double total){
        this.name=name;
        this.shortGrade=shortGrade;
        this.toolGrade=toolGrade;
        this.finalGrade=finalGrade;
        this.finalPresence=finalPresence;
        this.total=total;
        this.value = value;
    }

    /**
     * Same fields as the Grade constructor that uses two presences; finalGrade remains 0.
     */
    public OptionData(String name,String value, double shortGrade,String presence1, double toolGrade,String presence2, double total){
        this.name=name;
        this.value = value;
        this.shortGrade = shortGrade;
        this.shortPresence = presence1;
        this.toolGrade = toolGrade;
        this.toolPresence= presence2;
        this.total = total;
    }

    /**
     * Marks all three entries of isChked as true, whatever the length of grades; isChked always
     * has three entries here.
     */
    public OptionData(String name,String value,String[] grades){
        this.name=name;
        this.grades=grades;
        this.value=value;
        isChked = new boolean[3];
        isChked[0]=true;
        isChked[1]=true;
        isChked[2]=true;
    }

    /**
     * Creates col empty grade strings; col 0 gives an empty array, and a negative col throws
     * NegativeArraySizeException.
     */
    public OptionData(String name,String value,int col){
        this.name=name;
        this.value=value;
        this.grades=new String[col];
        for (int i=0;i<col;i++){
            grades[i]="";
        }
    }

    /**
     * Only this constructor sets isMainMaharah; isChked stays null.
     */
    public OptionData(String name,String value, boolean isMainMahara){
        this.name=name;
        this.value = value;
        this.isMainMaharah = isMainMahara;
    }
}
