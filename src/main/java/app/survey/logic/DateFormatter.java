/*
 * Formats dates as "yyyy-MM-dd HH:mm:ss" text with one shared formatter.
 */
package app.survey.logic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public  static  String format(Date date){
        try{
            return formatter.format(date);
        }catch (Exception e){
            return "";
        }
    }
}
