/*
 * A skill entry with its number, type and text, its evaluation options, the chosen evaluation's
 * label and value, and a flag for main skills. The constructor stores the given list reference as
 * is.
 */
package net.pellemex.data;

import java.util.List;

public class RsdStudent {
    public String skillNo
            ,skillType
            ,skills;
    public List<OptionData> evalsData;
    public String evalStr
            ,evalVal;

    public boolean isMainSkills;

    public RsdStudent(String skillNo, String skillType, String skills, List<OptionData> evalsData, String evalStr, String evalVal, boolean isMainSkills){
        this.skillNo = skillNo;
        this.skillType = skillType;
        this.skills = skills;
        this.evalsData = evalsData;
        this.evalStr = evalStr;
        this.evalVal = evalVal;
        this.isMainSkills = isMainSkills;
    }
}
