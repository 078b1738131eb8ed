/*
 * Plain holder of public age, hours and day-list fields, with no behavior.
 */
package alvonia.com.iconnectyou.models;

import java.util.List;

public class ChildCareParams {

    public String AgeFrom;
    public String AgeTo;
    public String HoursFrom;
    public String HoursTo;
    public List<Integer> Days;
}
