/*
 * A plain holder of two date lists. HolidayDao.insert skips a list that is null.
 */
package app.net.data;

import java.util.List;

/**
 * The holiday server's dates, yyyy-MM-dd: days off in holiday, working days in rest.
 */
public class HolidayData {
    public List<String> holiday;
    public List<String> rest;
}
