/*
 * Pairs a student name with a skill and an evaluation. Both constructors start with an empty
 * option list, an empty EvalValue and EvalIndex -1, which means nothing is selected yet.
 */
package net.pellemex.data;

import java.util.ArrayList;
import java.util.List;

public class SkillStudent {
    public String Name
            ,Skill
            ,Eval;
    public List<OptionData> rsdData;
    public String EvalValue;
    public int EvalIndex;

    public SkillStudent(String name,String skill,String eval){
        Name=name;
        Skill=skill;
        Eval=eval;
        rsdData=new ArrayList<>();
        EvalValue="";
        EvalIndex=-1;
    }
    public SkillStudent(String name,String skill){
        Name=name;
        Skill=skill;
        // The two-argument form sets Eval to a single apostrophe, not to an empty string.
        Eval="'";
        rsdData=new ArrayList<>();
        EvalValue="";
        EvalIndex=-1;
    }
}
