/*
 * Holds static date helpers. formatDate parses a string with the given pattern and formats it back
 * with that same pattern.
 */
package com.uf.form.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    private static Calendar calendar = Calendar.getInstance();
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


      public static String formatDate(String formart, String date){
          SimpleDateFormat sdf = new SimpleDateFormat(formart);
          try {
              // The default lenient parse followed by format normalizes the input; for example, a
              // single-digit month or day comes back zero-padded.
              Date date1 = sdf.parse(date);
              date = sdf.format(date1);

          } catch (ParseException e) {
              // On ParseException the stack trace is printed and the input string is returned
              // unchanged.
              e.printStackTrace();
          }
          return date;
      }

}
