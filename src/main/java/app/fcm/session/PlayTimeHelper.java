/*
 * Answers the mode's time questions from the device clock: whether today is an allowed day,
 * whether the time of day lies strictly between startTime and endTime, how many seconds remain
 * until endTime, and today's date string. setSchedule must run first, because the time checks
 * parse startTime and endTime. Times are parsed as HH:mm:ss onto one fixed day, so only the time
 * of day matters.
 */
package app.fcm.session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//    启用日期模式：周五到周日
//
//    规则：
//    启用日期+启用时间段
public final class PlayTimeHelper {
    public static class PlayTimeHolder {
        public static final PlayTimeHelper instance = new PlayTimeHelper();
    }

    /**
     * Used only by isRestDay; getToday builds its own formatter.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public List<String> restDates = new ArrayList<>();
    public List<String> workDates = new ArrayList<>();
    public String startTime;
    public String endTime;

    private PlayTimeHelper() {
    }

    public void setSchedule(List<String> restDateList, List<String> workDateList, String startTime, String endTime) {
        // A null or empty list keeps the previous dates. Both times are always replaced, including
        // with null.
        if (restDateList != null && restDateList.size() > 0) {
            restDates.clear();
            restDates.addAll(restDateList);
        }
        if (workDateList != null && workDateList.size() > 0) {
            workDates.clear();
            workDates.addAll(workDateList);
        }
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Local yyyy-MM-dd string, compared with CountdownTimer.lastDate and with the configured date
     * lists.
     */
    public String getToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return  dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Both times are parsed onto the same day, so the difference is the seconds left until endTime
     * today. At 20:15:30 with endTime 21:00:00 the result is 2670. After endTime the result is
     * negative, and any parse failure returns 0.
     */
    public long getRemainingSeconds() {
        long remainingSeconds = 0L;
        SimpleDateFormat sdf=new SimpleDateFormat ("HH:mm:ss");
        String time=sdf.format(new Date());  //这就是当前系统时间
        try {
            Date currentDate = sdf.parse(time);
            Date endD = sdf.parse(endTime);
            remainingSeconds = (endD.getTime()/1000 - currentDate.getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remainingSeconds;
    }

    /**
     * A date in workDates wins even when it is also in restDates, because that loop runs second. A
     * date only in restDates is a rest day. Any other date falls back to Friday, Saturday or
     * Sunday.
     */
    public boolean isRestDay(){
        int match = 0;
        Date date = new Date();
        String today = dateFormat.format(date);
        if (restDates.size() > 0) {
            for (String data: restDates) {
                if (data.equals(today)) {
                    match = 1;
                    break;
                }
            }
        }
        if (workDates.size() > 0) {
            for (String data: workDates) {
                if (data.equals(today)) {
                    match = 2;
                }
            }
        }

        boolean isRestDay = false;
        if (match == 1) {
            isRestDay = true;
        } else if (match == 2) {
            isRestDay = false;
        } else {
            date = new  Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ||
                    cal.get(Calendar.DAY_OF_WEEK)  == Calendar.SATURDAY ||
                    cal.get(Calendar.DAY_OF_WEEK)  == Calendar.SUNDAY){
                isRestDay = true;
            }
        }
        return isRestDay;
    }

    public boolean isInPlayPeriod() {
        //	将字符串类型的时间转换为date类型
        boolean isInPlayPeriod = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(new Date());
        //将字符串形式的时间转化为Date类型的时间
        Date d = null;
        Date dstart = null;
        Date dend = null;
        try {
            d = sdf.parse(time);
            dstart = sdf.parse(startTime);
            dend = sdf.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //	将Date类型的时间转换为Calendar类型
        Calendar date = Calendar.getInstance();
        date.setTime(d);

        Calendar distart = Calendar.getInstance();
        distart.setTime(dstart);

        Calendar diend = Calendar.getInstance();
        diend.setTime(dend);
        //	判断当前时间是否在start和end之间
        if (date.after(distart) && date.before(diend)) {
            isInPlayPeriod = true;
        }
        return isInPlayPeriod;
    }

    /**
     * Returns the hour of day, 0 to 23, from an HH:mm:ss string; for example, 21:00:00 gives 21.
     */
    public int parseHour(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getHours();
    }
}
