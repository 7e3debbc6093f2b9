/*
 * Reads the date picker and checks it against the calendar given at construction. A date that is
 * not after that calendar is saved as a year-month-day string and redrawn. A later date only shows
 * a long toast. The birth date dialog is dismissed in both cases, so the user must reopen it to
 * try again.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.weltedor.vaya.R;

class BirthDateSetListener implements OnClickListener {

    final DetailsActivity activity;
    final DatePicker picker;
    final GregorianCalendar calendar;
    
    BirthDateSetListener(DetailsActivity activity, DatePicker picker, GregorianCalendar calendar){
        this.activity = activity;
        this.picker = picker; 
        this.calendar = calendar;
    }

    public void onClick(View v) {
        
        picker.clearFocus();
        
        if (picker != null) {
            Calendar cal = Calendar.getInstance();
            
            cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            
            // A date equal to the limit is accepted. Only strictly later dates take the toast
            // branch.
            if (!cal.after(calendar)) {
                int day = picker.getDayOfMonth();
                // The picker month is zero-based, so one is added. Fields are not zero-padded:
                // month index 2 and day 5 give a string ending in -3-5.
                int month = picker.getMonth() + 1;
                
                StringBuilder timeBuilder = new StringBuilder();
                
                timeBuilder.append(picker.getYear());
                timeBuilder.append('-');
                timeBuilder.append(month);
                timeBuilder.append('-');
                timeBuilder.append(day);
                
                final String birthday = timeBuilder.toString();
                activity.saveBirthDate(birthday);
                activity.refreshBirthDate();
            } else {
                Toast.makeText(activity.context, R.string.details_activity_birht_date_in_future_error, Toast.LENGTH_LONG).show();
            }
        }
        activity.birthDateDialog.dismiss();
    }
}
