/*
 * Plain holder of public fields: two strings and five lists of integers, with no behavior.
 */
package alvonia.com.iconnectyou.models;

import java.util.List;

public class CounsellorParams {

    public String Gender;
    public String PopulationServed;
    public List<Integer> Ethnicity;
    public List<Integer> Service;
    public List<Integer> AreaOfExpertise;
    public List<Integer> Languages;
    public List<Integer> NetworkParticipation;
}
