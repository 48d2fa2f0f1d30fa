/*
 * Registers the fetal movement module and holds static date and time helpers. The constructor sets
 * the module id, createCacheController builds a FetalMovementCacheController bound to this module,
 * and getDefaultSpecification fills one shared static ModuleSpecification. The helpers format
 * seconds as hh:mm:ss, shift a calendar back by months and days, count days between two calendars,
 * and parse yyyy-MM-dd dates.
 */
package com.sellarel.cloud.base.controller.module.modules;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.CloudModule;
import com.sellarel.cloud.base.controller.module.a.ModuleType;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementCacheController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * fetal movement module
 */
public class FetalMovementModule extends CloudModule<FetalMovementCacheController> {
	
    public static final String ID = "FetalMovementID";
    public static final ModuleType DEVICE = ModuleType.FM;
    public static final String NAME = "胎动";
    public static final String TYPE = "fm";
    /**
     * Created on first use by getDefaultSpecification and reused after that, so every caller gets
     * the same instance.
     */
    public static ModuleSpecification defaultSpec = null;
    public static final String DOWNLOAD_LINK = "www.download.example";
    public static final int CATEGORY = 0;
    public static final int ORDER_IN_CATEGORY = 4;
    
    /**
     * Each call builds a new controller and binds it to this module before handing it over.
     */
    @Override
    protected FetalMovementCacheController createCacheController() {
        FetalMovementCacheController controller = new FetalMovementCacheController();
        controller.setModule(this);
        return controller;
    }
    
    public FetalMovementModule() {
        moduleId = ID;
    }
    
    /**
     * Splits a second count into hours, minutes and seconds, keeping only the remainder within one
     * day. For example, 90061 wraps to 3661 and gives 01:01:01, and 125 gives 00:02:05. A negative
     * count leaves hour and minute at 0, so -5 gives 00:00:-5.
     */
    public static String getDisplayTextFromSecond(int tick) {
        int hour = 0;
        int min = 0;
        int second = 0;
        int allSecond = 0;
        
        if (tick >= 24 * 60 * 60) {
            allSecond = tick % (24 * 60 * 60);
            if (allSecond >= 60 * 60) {
                hour = allSecond / (60 * 60);
                if (allSecond % (60 * 60) >= 60)
                    min = (allSecond % (60 * 60)) / 60;
                second = (allSecond % (60 * 60)) % 60;
            } else if (allSecond >= 60) {
                min = allSecond / (60);
                second = allSecond % 60;
            } else {
                second = allSecond % 60;
            }
            
        } else if (tick >= 60 * 60) {
            hour = tick / (60 * 60);
            if (tick % (60 * 60) >= 60)
                min = (tick % (60 * 60)) / 60;
            second = (tick % (60 * 60)) % 60;
        } else if (tick >= 60) {
            min = tick / (60);
            second = tick % 60;
        } else {
            second = tick % 60;
        }
        return new StringBuilder(unitFormat(hour)).append(":")
        		.append(unitFormat(min)).append(":")
        		.append(unitFormat(second)).toString();
        
    }
    
    /**
     * Pads only 0 through 9, so 7 gives 07, while 123 and -5 come back unchanged.
     */
    public static String unitFormat(final int i) {
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return String.valueOf(i);
        }
    }
    
    /**
     * Every call rewrites all fields of the shared instance. A call with false therefore sets the
     * status to HIDDEN for callers still holding an earlier result.
     */
    public static ModuleSpecification getDefaultSpecification(final boolean hasVisibility) {
        if (defaultSpec == null) {
            defaultSpec = new ModuleSpecification();
        }
        defaultSpec.setOrder(ORDER_IN_CATEGORY);
        defaultSpec.setId(ID);
        defaultSpec.setCategory(CATEGORY);
        defaultSpec.setDownloadLink(DOWNLOAD_LINK);
        defaultSpec.setClassName(FetalMovementModule.class.getSimpleName());
        defaultSpec.setPackageName(CloudApplication.getInstance().getPackageName());
        defaultSpec.setModuleStatus(hasVisibility ? ModuleStatus.DISPLAY : ModuleStatus.HIDDEN);
        defaultSpec.setVersion("1");
        defaultSpec.setProperty("default_install", "true");
        defaultSpec.setProperty("default_show_in_homepage", "true");
        defaultSpec.setProperty("is_uninstallable", "true");
        return defaultSpec;
    }
    
    /**
     * The instance override always asks for a visible module.
     */
    @Override
    public ModuleSpecification getDefaultSpecification() {
        return getDefaultSpecification(true);
    }

    /**
     * Changes the given calendar in place and returns it. A lenient Calendar rolls the negative
     * month and day into earlier ones, so 2024-05-20 becomes 2023-08-13, with the time of day
     * untouched.
     */
    public static Calendar dateConfinement(Calendar calendar) {
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 9, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        return calendar;
    }
    
    /**
     * The same instant gives 1, 47 hours later gives 2 because the division truncates, and 48
     * hours later gives 3.
     */
    public static int nowGestDay(Calendar gestationDate, Calendar todayCal) {
        long times = todayCal.getTimeInMillis() - gestationDate.getTimeInMillis();// 单位为毫秒
        if (times < 0)
            return -1;// 如果没有怀孕直接跳出有效范围
        
        System.out.println(times);
        
        // Whole days, the start day being day 1; the daylight-saving offsets keep a shortened day whole.
        return (int) ((times + todayCal.get(Calendar.DST_OFFSET) - gestationDate.get(Calendar.DST_OFFSET))
                / (24 * 60 * 60 * 1000L)) + 1;
    }
    
    /**
     * Returns a new Calendar at 00:00:00 of the parsed day in the default time zone. When parsing
     * fails it prints the stack trace and returns null. A default SimpleDateFormat is lenient, so
     * 2024-13-01 rolls into January 2025.
     */
    public static Calendar paseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed;
        Calendar calendar;
        try {
            parsed = format.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(parsed.getTime());
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);// 时间归零到当天零点
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        
    }

}
