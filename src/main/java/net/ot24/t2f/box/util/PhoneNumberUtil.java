/*
 * Turns a phone number typed one character at a time into a display form split into calling code,
 * area code and local number, and reports the matching country name, flag drawable and area name.
 * One shared instance keeps the typed text in a buffer, along with begin and end offsets of the
 * recognised country and area segments. addChar, delCharCount, changeCountry and changeCity all
 * edit that buffer by clearing it and replaying characters through addChar, which rescans with
 * find860755. Country data comes from the countries_flag XML resource and from binary assets under
 * country/. Each change of country starts a background thread that loads that country's area table
 * into allCity, and public methods first wait for that thread through ifRuningToWait.
 */
package net.ot24.t2f.box.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.t2f.box.R;
import net.ot24.t2f.box.entity.User;

/**
 * 获取完整的国际电话号码
 */
public class PhoneNumberUtil {
    /**国家名称*/
    private String country;
    /**
     * Name of the area matched in the current line, or null when none has been recognised.
     */
    private String city;
    /**
     * Calling code of the home country, set by loadAllCountryCode or changeDefaultCountry; it
     * stays 0 when no XML entry matches.
     */
    private int defaultCountryCode=0;
    /**
     * Dial-out prefixes of the home country; typing exactly one of them makes addChar turn the
     * line into "+".
     */
    String[] defaultInternationalAccess = {"00"};
    String defaultNationalPrefix = "0";
    /**
     * Calling code as text mapped to "name_drawableId"; refetchResult and getAllCountry split the
     * value on '_' to get both parts.
     */
    private Map<String, String> codeAndCountry = new HashMap<String, String>();
    /**
     * Area code mapped to area name for the current country, replaced by each loader thread
     * started in changeCallCountry.
     */
    private Map<Integer, String> allCity = null;
    /**
     * Calling code whose area table was last requested; getAllCity takes its national prefix from
     * this.
     */
    private int countryCode;

    /**
     * Raw characters typed so far; all segment index fields are offsets into this buffer.
     */
    private StringBuffer line = new StringBuffer();
    private String defaultCountry;
    private ShowResult result = new ShowResult();
    private static PhoneNumberUtil phoneNumberUtil;
    private Context context;
    
    public static PhoneNumberUtil getInstance(Context context){
    	return getInstance(context, false);
    }
    
    /**
     * Passing init as true always builds a fresh instance, which discards the typed line; the
     * static flagCountryArea list is not rebuilt by this.
     */
    public static PhoneNumberUtil getInstance(Context context, boolean init){
    	if(phoneNumberUtil==null||init){phoneNumberUtil=new PhoneNumberUtil(context);}
    	return phoneNumberUtil;
    }
    
    /**静态变量*/
    private static List<ShowResult> flagCountryArea = null;
   
    private final static String FILEDIR="country/";
    /**
     * 获取国家列表
     */
    public static List<ShowResult> getFlagData(Context context){
    	// Built once from the shared instance and kept in the static field, so later calls return
    	// the same list even after getInstance(context, true).
    	if(flagCountryArea == null){
    		PhoneNumberUtil pnu = getInstance(context, false);
    		flagCountryArea = pnu.getAllCountry();
    	}
    	D.i("getFlagData = " + flagCountryArea.size());
    	return flagCountryArea;
    }
    
    private PhoneNumberUtil(Context context){
    	// Order matters: readAllCountry fills the table and the default country, changeCallCountry
    	// then starts the home area load (country is still null, so the load always starts), and
    	// refetchResult fills the first result.
    	this.context=context;
    	readAllCountry();
    	changeCallCountry(defaultCountryCode);
    	refetchResult();
    }
    
    /**
     * 判断号码是否为数字？
     * 
     * @param num
     */
    private static boolean isOkNum(String num) {
        // Accepts a digit or '+' followed only by digits: "+86" and "0755" pass, while "8+6",
        // "12a" and the empty string fail; addChar scans for codes only when this holds.
        Pattern p = Pattern.compile("^[0-9+][0-9]*$");
        Matcher m = p.matcher(num);
        boolean result = m.find();
        return result;
    }

    /**
     * 获取显示用的结果数据
     */
    public ShowResult getShowResult() {
        ifRuningToWait();
    	refetchResult();
        return result;
    }
    
    /**
     * 删除指定个字符
     * 
     * @param count
     */
    public ShowResult delCharCount(final int count) {
        // Removes count characters from the end. When the rest is still a number, it drops
        // whichever recognised segments the cut reached and replays the tail through addChar, so
        // the codes are found again from scratch.
        ifRuningToWait();
        D.i("line.length(),count", line.length(), count);
        if (line.length() > count) {
            line.delete(line.length() - count, line.length());
            if (isOkNum(line.toString())) {
                // 删除城市号码
                int beginRFind = 0;
                // An area not yet matched (end 0), or a cut into the area code, clears the area.
                // The replay then starts at the area start, or at the country start if the cut
                // went before the area. Example: "+860755345324" split as +|86|0755|345324 (area 3
                // to 7), after deleting 7 characters, is "+86075" with length 6 < 8, so "075" is
                // replayed from offset 3.
                if (index0755end == 0 || line.length() < index0755end + 1) {
                    has0755 = false;
                    has0755lock = false;
                    index0755end = 0;
                    city = null;
                    if (line.length() < index0755begin) {
                        index0755begin = index86begin;
                        beginRFind = index86begin;
                    } else {
                        beginRFind = index0755begin;
                    }
                }
                
                // 删除国家区号
                if (index86end == 0 || line.length() < index86end) {
                    has86 = false;
                    index86end = 0;
                    changeCallCountry(defaultCountryCode);
                    if (line.length() < index86begin + 1) {
                        index86begin = 0;
                        beginRFind = 0;
                    } else {
                        beginRFind = index86begin;
                    }
                }
                // Cut the tail off and feed it back one character at a time so find860755 rebuilds
                // the indexes.
                String qh = line.substring(beginRFind, line.length());
                line.delete(beginRFind, line.length());
                for (char c : qh.toCharArray()) {
                    addChar(c);
                }
            }
            // An emptied line goes through delAll so country and area fall back to the home
            // country.
            if (line.length() == 0) {
                delAll();
            } else {
                refetchResult();
            }
        } else if (line.length() <= count) {
            // Deleting at least the whole length clears everything.
            delAll();
        }
        return result;
    }

    private void refetchResult() {
        // A line starting with '+' whose calling code is not yet matched shows the magnifier icon
        // and no country. Otherwise the country is split from "name_drawableId", e.g. "Name_123"
        // gives name "Name" and id 123.
        if (line.length() >= 1 && line.charAt(0) == '+' && !has86) {
            result.country = null;
            result.countryImgId = R.drawable.main_magnifier;
        } else if (country != null) {
            String[] cimg = country.split("_");
            result.country = cimg[0];
            result.countryImgId = Integer.parseInt(cimg[1]);
        } else {
            result.country = null;
            result.countryImgId = R.drawable.main_magnifier;
        }
        result.city = city;
        // The line with '-' after each recognised segment, built by getS.
        result.showNumber = getS();
        D.i("返回     result.country,result.countryImgId,result.city,result.showNumber", result.country,
                result.countryImgId, result.city, result.showNumber);
    }

    public List<ShowResult> getAllCity() {
        // Lists the current country's areas, with showNumber as the national prefix plus the area
        // code, sorted by area name. For example, prefix "0" and key 755 give "0755". The list is
        // empty when no table has been set.
        ifRuningToWait();
        List<ShowResult> re = new ArrayList<ShowResult>();
        if (allCity != null) {
            Iterator<Entry<Integer, String>> it = allCity.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Integer, String> entry = it.next();
                ShowResult sr = new ShowResult();
                sr.city = entry.getValue();
                if (defaultNationalPrefix != null) {
                    sr.showNumber = (getCountryNationalPrefix(countryCode) + String
                            .valueOf(entry.getKey()));
                } else {
                    sr.showNumber = ("" + String.valueOf(entry.getKey()));
                }
                re.add(sr);
            }
            Collections.sort(re, new Comparator<ShowResult>() {
                @Override
                public int compare(ShowResult s1, ShowResult s2) {
                    return s1.city.compareTo(s2.city);
                }

            });
        }
        return re;
    }

    /**
     * 获取所有国家缩写字母
     */
    public List<ShowResult> getAllCountry() {
        // Reloads the country table, then returns one entry per calling code with its name,
        // drawable id and the code as showNumber.
        ifRuningToWait();
        List<ShowResult> re = new ArrayList<ShowResult>();
        readAllCountry();
        if (codeAndCountry != null) {
            Iterator<Entry<String, String>> it = codeAndCountry.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                ShowResult sr = new ShowResult();
                String[] items = entry.getValue().split("_");
                sr.country = items[0];
                sr.countryImgId = Integer.parseInt(items[1]);
                sr.showNumber = ("" + (entry.getKey()));
                re.add(sr);
            }
            // Sorted as strings, so "1", "20", "3" come out in that order rather than numerically.
            Collections.sort(re, new Comparator<ShowResult>() {
                @Override
                public int compare(ShowResult s1, ShowResult s2) {
                    return s1.showNumber.compareTo(s2.showNumber);
                }
            });
        }
        return re;
    }
    
    /**
     * 修改国家，以号码形式改变国家
     * 
     * @param showNumber
     */
    public ShowResult changeCountry(String showNumber) {
        // Clears the line and replays "+" plus the code, so picking code 44 behaves like typing
        // "+44".
        ifRuningToWait();
        delAll();
        for (char c : ("+" + showNumber).toCharArray()) {
            addChar(c);
        }
        return result;
    }

    /**
     * 修改城市
     * 
     * @param showNumber
     */
    public ShowResult changeCity(String showNumber) {
        ifRuningToWait();
        // With a country recognised, the national prefix is stripped from the picked number and
        // joined to the calling code already typed. For example, a line starting "+86" with
        // index86end 3, prefix "0" and pick "0755" replays as "+86755". Otherwise the pick is
        // replayed as typed under the home country.
        if (has86) {
            String cityNum = showNumber;
            String np = getCountryNationalPrefix(countryCode);
            if (!"".equals(np)) {
                // Expects showNumber to begin with the prefix, as getAllCity builds it.
                cityNum = cityNum.substring(np.length(), cityNum.length());
            }
            showNumber = line.substring(0, index86end) + cityNum;
        }
        delAll();
        for (char c : showNumber.toCharArray()) {
            addChar(c);
        }
        return result;
    }

    private void readAllCountry() {
        // Reads the XML list first, then adds any calling code found only in the country/ assets
        // with drawable id 0, so split("_")[1] still parses; codes already in the XML keep their
        // entries.
        loadAllCountryCode();
        try {
            String[] binFileStr = context.getAssets().list("country");
            D.i("binFileStr:" + binFileStr.length);
            for (int i = 0; i < binFileStr.length; i++) {
                // Each asset starts with a zero-terminated name followed by a big-endian int
                // calling code; the rest of the file is not read here.
                DataInputStream dis = new DataInputStream(context.getAssets().open(FILEDIR + binFileStr[i]));
                String name = readString(dis);
                int code = dis.readInt();
                dis.close();
                String cn = codeAndCountry.get("" + code);
                D.i("codeAndCountry.get(" + code + "):" + cn);
                if (cn == null) {
                    codeAndCountry.put("" + code, name + "_0");
                    D.i("codeAndCountry.put(" + code + "," + name + "_0)");
                }
            }
        } catch (IOException e) {
            // Asset errors become unchecked, so the constructor fails with them.
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据国家缩写，更换默认国家
     * @param countryCode
     */
    public void changeDefaultCountry(String countryCode){
    	// Finds the XML entry whose first attribute equals the acronym exactly (case-sensitive,
    	// unlike loadAllCountryCode) and makes it the home country. It then replays the typed line
    	// so codes are recognised under the new dial-out prefixes. Without a match nothing
    	// changes.
    	XmlResourceParser parser = context.getResources().getXml(R.xml.countries_flag);
    	try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (parser.getName().equals("country")) {
                        // Attributes are read by position: 0 acronym, 1 string resource of the
                        // name, 2 calling code text, 3 flag drawable (default -1). The XML must
                        // keep this order.
                        String countryName = context.getString(parser.getAttributeResourceValue(1, 0));
                        String countryNumberStr = parser.getAttributeValue(2);
                        int imgid = parser.getAttributeResourceValue(3, -1);
                        countryName = countryName + "_" + imgid;
                        String acronym = parser.getAttributeValue(0);
                        if (acronym.equals(countryCode)) {
                            defaultCountry = countryName;
                            int countryNumber = Integer.parseInt(countryNumberStr.trim());
                            defaultCountryCode = countryNumber;
                            defaultInternationalAccess = getCountryInternationalAccess(countryNumber);
                            defaultNationalPrefix = getCountryNationalPrefix(countryNumber);
                            // Copied before delAll empties the buffer.
                            char[] linechar = line.toString().toCharArray();
                            delAll();
                            for (char c : linechar) {
                                addChar(c);
                            }
                            return;
                        }
                    }

                } else if (parser.getEventType() == XmlResourceParser.END_TAG) {

                } else if (parser.getEventType() == XmlResourceParser.TEXT) {

                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a non-numeric code, surfaces as a RuntimeException; the
            // parser is closed in finally either way.
            throw new RuntimeException("xml异常", e);
        } finally {
            parser.close();
        }
    }
    
    /**
     * Dial-out prefixes per calling code, where several entries mean any of them counts; unlisted
     * codes get {"00"}. The longest entry has four characters, matching the length cap in
     * isThisCountryInternationalAccess.
     */
    private static String[] getCountryInternationalAccess(int countryNumber) {
        String[] re;
        switch (countryNumber) {
            case 1:
            case 680:
            case 691:
            case 692:
                re = new String[] { "011" };
                break;
            case 7:
            case 375:
            case 992:
            case 993:
            case 998:
                re = new String[] { "810" };
                break;
            case 53:
                re = new String[] { "119" };
                break;
            case 57:
                re = new String[] { "009", "007", "005" };
                break;
            case 61:
                re = new String[] { "0011" };
                break;
            case 62:
            case 65:
                re = new String[] { "001", "008" };
                break;
            case 66:
            case 592:
            case 852:
                re = new String[] { "001" };
                break;
            case 81:
                re = new String[] { "010" };
                break;
            case 82:
                re = new String[] { "001", "002" };
                break;
            case 234:
                re = new String[] { "009" };
                break;
            case 254:
            case 255:
            case 256:
                re = new String[] { "000" };
                break;
            case 685:
                re = new String[] { "0" };
                break;
            case 855:
                re = new String[] { "001", "007" };
                break;
            case 886:
                re = new String[] { "002" };
                break;
            case 972:
                re = new String[] { "00", "012", "013" };
                break;
            case 976:
                re = new String[] { "001" };
                break;
            default:
                re = new String[] { "00" };
                break;
        }

        return re;
    }

    /**
     * National prefix per calling code, or "" when none is listed; getAllCity puts it in front of
     * area codes and changeCity strips it again.
     */
    private static String getCountryNationalPrefix(int countryNumber) {
        String re;
        switch (countryNumber) {
            case 1:
            case 52:
            case 691:
            case 692:
                re = "1";
                break;
            case 7:
            case 375:
            case 992:
            case 993:
            case 998:
                re = "8";
                break;
            case 36:
                re = "6";
                break;
            case 20:
            case 27:
            case 30:
            case 31:
            case 32:
            case 33:
            case 40:
            case 41:
            case 43:
            case 44:
            case 46:
            case 48:
            case 49:
            case 51:
            case 53:
            case 54:
            case 55:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 66:
            case 81:
            case 84:
            case 86:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 98:
            case 211:
            case 212:
            case 213:
            case 218:
            case 232:
            case 233:
            case 234:
            case 243:
            case 244:
            case 249:
            case 251:
            case 254:
            case 255:
            case 256:
            case 260:
            case 263:
            case 264:
            case 291:
            case 353:
            case 355:
            case 358:
            case 359:
            case 370:
            case 373:
            case 374:
            case 380:
            case 381:
            case 382:
            case 385:
            case 386:
            case 387:
            case 389:
            case 421:
            case 591:
            case 593:
            case 595:
            case 597:
            case 598:
            case 599:
            case 672:
            case 850:
            case 855:
            case 856:
            case 880:
            case 886:
            case 961:
            case 962:
            case 963:
            case 964:
            case 966:
            case 967:
            case 971:
            case 972:
            case 976:
            case 977:
            case 994:
            case 995:
            case 996:
                re = "0";
                break;
            default:
                re = "";
                break;
        }

        return re;
    }

    /**
     * 加载国家代码XML
     */
    private void loadAllCountryCode() {
        // Takes the home acronym from the stored user when LogicSetting.getUid() is non-empty and
        // the user's country is set, else from the device locale. It then rebuilds codeAndCountry
        // from the XML. A matching acronym, compared ignoring case, sets the default country,
        // code, dial-out prefixes and national prefix; with no match the previous defaults stay.
        String countryCode;

        if (!"".equals(LogicSetting.getUid())) {
            countryCode = User.getFromDB().getCountry();
            if (countryCode == null || countryCode.trim().equals("")) {
                countryCode = Locale.getDefault().getCountry();
            }
        } else {
            countryCode = Locale.getDefault().getCountry();
        }
        D.i("countryCode:" + countryCode);

        String countryName;
        String countryNumberStr;
        // Cleared first so each call rebuilds the table; readAllCountry adds the asset-only codes
        // afterwards.
        codeAndCountry.clear();

        XmlResourceParser parser = context.getResources().getXml(R.xml.countries_flag);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (parser.getName().equals("country")) {
                        countryName = context.getString(parser.getAttributeResourceValue(1, 0));
                        countryNumberStr = parser.getAttributeValue(2);
                        int imgid = parser.getAttributeResourceValue(3, -1);
                        D.i("countryName = " + countryName + ",, countryNumber = " + countryNumberStr + ",,imgid = "
                                + imgid);
                        countryName = countryName + "_" + imgid;
                        // A later entry with the same code text replaces an earlier one.
                        codeAndCountry.put(countryNumberStr, countryName);
                        String acronym = parser.getAttributeValue(0);
                        if (acronym.equalsIgnoreCase(countryCode)) {
                            defaultCountry = countryName;
                            int countryNumber = Integer.parseInt(countryNumberStr.trim());
                            defaultCountryCode = countryNumber;
                            defaultInternationalAccess = getCountryInternationalAccess(countryNumber);
                            defaultNationalPrefix = getCountryNationalPrefix(countryNumber);
                            D.i(defaultCountry,
                                    defaultCountryCode, defaultInternationalAccess, defaultNationalPrefix);
                        }
                    }
                } else if (parser.getEventType() == XmlResourceParser.END_TAG) {

                } else if (parser.getEventType() == XmlResourceParser.TEXT) {

                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("xml异常", e);
        } finally {
            parser.close();
        }
    }
    
    private static String readString(DataInputStream dis) throws IOException {
        // Reads bytes up to a zero byte and decodes them with the platform default charset; the
        // terminator is consumed but not returned.
        byte ch = dis.readByte();
        byte[] bytes = new byte[100];
        int count = 0;
        while (ch != 0) { // 0为字符串的结束符
            bytes[count] = ch;
            ch = dis.readByte();
            count++;
        }
        byte[] re = new byte[count];
        for (int i = 0; i < count; i++) {
            re[i] = bytes[i];
        }
        return new String(re);
    }

    /**
     * 删除所有缓冲
     */
    public ShowResult delAll() {
    	ifRuningToWait();
        // Resets the line and every segment index, then points back at the home country.
        has86 = false;
        index86begin = 0;
        index86end = 0;
        has0755 = false;
        has0755lock = false;
        index0755begin = 0;
        index0755end = 0;
        line.delete(0, line.length());
        city = null;
        // Must run before country is set to defaultCountry: changeCallCountry compares against the
        // current country and reloads the area table only when they differ.
        changeCallCountry(defaultCountryCode);
        country = defaultCountry;
        countryCode = defaultCountryCode;
        refetchResult();
        return result;
    }

    /**
     * 增加一个字符
     * 
     * @param c
     */
    public ShowResult addChar(final char c) {
        ifRuningToWait();
        D.i("c,line.toString()", c, line.toString());
        // A space right after "+1" or "+7" is not appended; it only sets country from the table
        // entry keyed by that digit followed by a space.
        if ((line.toString().equals("+1") || line.toString().equals("+7")) && c == ' ') {
            country = codeAndCountry.get(line.charAt(1) + " ");
        } else {
            line.append(c);
            // Only all-digit lines, optionally led by '+', are scanned; other characters stay in
            // the line and are shown as typed.
            if (isOkNum(line.toString())) {
                find860755(c);
                // When the whole line equals a home dial-out prefix, it is replaced by "+". With
                // {"00"}, typing 0 then 0 leaves "+" with index86begin 1, as if '+' had been
                // typed.
                if (isThisCountryInternationalAccess(line)) {
                    delAll();
                    line.append('+');
                    find860755('+');
                }
            }
        }
        refetchResult();
        return result;
    }

    private boolean isThisCountryInternationalAccess(StringBuffer line) {
        // Only lines of at most four characters can match. Because this runs after every
        // character, the shortest listed prefix that matches wins, so with {"00","012","013"} the
        // line "00" is taken on the second zero.
        if (line.length() <= 4) {
            for (String item : defaultInternationalAccess) {
                if (line.toString().equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True once a calling code after '+' has been recognised in the first phase of find860755.
     */
    private boolean  has86 = false;
    /**
     * Offset where the calling code starts, i.e. just after the leading '+' characters.
     */
    private int index86begin = 0;
    /**
     * Exclusive end of the calling code; 0 means none has been recognised.
     */
    private int index86end = 0;
    private boolean has0755 = false;
    /**
     * Set after the first longer digit run fails to match, so the area stays at its last hit.
     */
    private boolean has0755lock = false;
    /**
     * Area code range in the line; index0755end 0 means no area has been matched.
     */
    private int index0755begin = 0;
    private int index0755end = 0;

    /**
     * Example, assuming the table has code 86 and the area table has 755, for typed
     * "+860755345324". '+' sets index86begin to 1, and "86" sets index86end and index0755begin to
     * 3. "0", "07" and "075" are looked up as 0, 7 and 75, then "0755" hits as 755, giving
     * index0755end 7. The next digit gives "07553", which misses and locks the area.
     */
    private void find860755(final char c) {
        System.out.println("find860755:" + c);
        // First phase, for a '+' line with no calling code yet; the eight-character window keeps
        // Integer.parseInt within int range.
        if (!has86 && line.charAt(0) == '+' && ((line.length() - index86begin) < 9)) {
            // A '+' (or a NUL char) moves the start forward, so "++86" still reads "86".
            if (c == 0 || c == '+') {
                index86begin++;
            } else if (index86begin < line.length()) {
                String quhao = line.substring(index86begin, line.length());
                // Leading zeros vanish in parseInt, so "008" is looked up as "8".
                int iquhao = Integer.parseInt(quhao);
                if (codeAndCountry.get("" + iquhao) != null) {
                    // Starts loading the new area table; the next public call waits for it before
                    // the area scan reads allCity.
                    changeCallCountry(iquhao);
                    has86 = true;
                    index0755begin = line.length();
                    index86end = line.length();
                }
            }
        } else {
            // For a '+' line of two to six characters, the text after '+' is also tried as a key
            // as written. A hit updates country and the segment offsets without starting a new
            // area load.
            if (line.charAt(0) == '+' && line.length() > 1 && line.length() <= 6) {
                String tcountry = codeAndCountry.get(line.substring(1, line.length()));
                if (tcountry != null) {
                    country = tcountry;
                    index86end = line.length();
                    index0755begin = line.length();
                }
            }

            // An area already matched is extended while longer digit runs still name an area.
            if (has0755 && !has0755lock) {
                String nquhao = line.substring(index0755begin, line.length());
                String ncity = allCity.get(Integer.parseInt(nquhao));
                if (ncity == null) {
                    has0755lock = true;
                } else {
                    city = ncity;
                    has0755 = true;
                    index0755end = line.length();
                }
            } else if (!has0755 && ((line.length() - index0755begin) < 9)) {
                if (c == 0) {
                    index0755begin++;
                } else if (index0755begin < line.length()) {
                    String nquhao = line.substring(index0755begin, line.length());
                    String ncity = allCity.get(Integer.parseInt(nquhao));
                    if (ncity != null) {
                        city = ncity;
                        has0755 = true;
                        index0755end = line.length();
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "PhoneNumberUtil [, has86=" + has86 + ", index86begin=" + index86begin + ", index86end=" + index86end
                + ", has0755=" + has0755 + ", index0755begin=" + index0755begin + ", index0755end=" + index0755end
                + "]" + getS();
    }

    /**
     * Appends the text before index86begin, then the calling code plus '-', the area code plus
     * '-', then the rest. The example above gives "+86-0755-345324"; with no segments the line
     * comes back unchanged.
     */
    private String getS() {
        StringBuffer re = new StringBuffer();
        int nowindex = 0;
        if (index86begin > 0) {
            re.append(line.substring(0, index86begin));
            nowindex = index86begin;
        }
        if (index86end > index86begin) {
            re.append(line.substring(index86begin, index86end)).append('-');
            nowindex = index86end;
        }
        if (index0755end > index0755begin) {
            re.append(line.substring(index0755begin, index0755end)).append('-');
            nowindex = index0755end;
        }
        if (nowindex < line.length()) {
            re.append(line.substring(nowindex, line.length()));
        }
        return re.toString();
    }

    /**
     * Value object handed to callers; countryImgId holds a drawable resource id and starts at the
     * flag86 drawable.
     */
    public static class ShowResult {
        public String country;
        public int countryImgId = R.drawable.flag86;
        public String city;
        public String showNumber;
    }

    public static void main(String[] args) throws IOException {
    }

    /**
     * Runs sample inputs through the shared state, where 'd' stands for deleting one character.
     */
    public void test() {
        final PhoneNumberUtil plu = this;
        test(plu, "++860755d345324");
        test(plu, "075d5345324");
        test(plu, "34532d4");
        test(plu, "755345324");
        test(plu, "+008d60755345324");
        test(plu, "+008600d0755345324");
        test(plu, "008600075dd5345324");
        test(plu, "+0100075dd5345324");
        test(plu, "+85200075dd5345324");
        test(plu, "+0700075dd5345324");
        test(plu, "008600075dd5345324");
        test(plu, "008600075dd5345324");
    }

    /**
     * Feeds each character to addChar, treats 'd' as delCharCount(1), logs the state after each
     * step and clears the line at the end.
     */
    public static void test(PhoneNumberUtil p, String string) {
        for (char c : string.toCharArray()) {
            if (c == 'd') {
                p.delCharCount(1);
            } else {
                p.addChar(c);
            }
            D.i(p.toString());
        }
        p.delAll();
        D.i("===========================================");
    }
    
    /**
     * Switches the area table only when the country text differs from the current one. It first
     * joins any running loader so only one thread fills a table at a time, then starts a new
     * loader and keeps it in readThread.
     */
    private void changeCallCountry(int countryCode) {
        final int countryCode_final = countryCode;
        String ncountry = codeAndCountry.get("" + countryCode);
        if (country == null || !country.equals(ncountry)) {
            country = ncountry;
            this.countryCode = countryCode;
            D.i("changeCallCountry1:" + countryCode + "           ncountry:" + ncountry);
            ifRuningToWait();
            readThread = new Thread() {
                public void run() {
                    // A new empty map is set before the file is opened, so a failed load leaves an
                    // empty area table rather than the previous country's.
                    allCity = new HashMap<Integer, String>();
                    String file = FILEDIR+"np_" + countryCode_final + ".bin";
                    // a missing asset surfaces as an IOException from open()
                    D.i("changeCallCountry3:" + countryCode_final);
                    try (DataInputStream dis = new DataInputStream(context.getAssets().open(file))) {
                        // Skips the header name and int; each record after it is a name, an int
                        // area code and one trailing byte.
                        readString(dis);
                        dis.readInt();
                        while (dis.available() > 0) {
                            String name = readString(dis);
                            int code = dis.readInt();
                            dis.readByte();
                            // Only names containing a Latin letter are kept.
                            if (name.matches(".*[a-zA-Z].*")) {
                                allCity.put(code, name);
                            }
                        }
                        D.i("读取：" + "np_" + countryCode_final + ".bin");
                        readThread = null;
                    } catch (IOException e) {
                        Exceptions.ignore(e);
                    }
                }
            };
            readThread.start();
        }
    }
    
    Thread readThread;
    
    /**
     * Blocks the caller until the area loader finishes; public entry points call it first so
     * allCity is fully loaded before use.
     */
    private void ifRuningToWait(){
        // A local copy, as the loader thread clears the field when it ends.
        Thread thread = readThread;
        if (thread != null && thread.isAlive()) {
        	D.i("等待");
            try {
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private List<Map<String, Object>> mData = null;
    private String COUNTRY = "country";
    private String FLAG = "flag";
	public List<Map<String, Object>> getLoadData(Context mContext) {
		// Builds list rows once, with key "country" as "Name(+code)" and key "flag" as the
		// drawable id, in getFlagData order; later calls return the cached list whatever context
		// is passed.
		if(mData == null){
			mData = new ArrayList<Map<String, Object>>();
			int total = getFlagData(mContext).size();
			for(int i=0;i<total;i++){
				Map<String, Object> itemi = new HashMap<String, Object>();
				itemi.put(COUNTRY, getFlagData(mContext).get(i).country+"(+"+getFlagData(mContext).get(i).showNumber+")");
				itemi.put(FLAG, getFlagData(mContext).get(i).countryImgId); 
				D.i("img id = "+getFlagData(mContext).get(i).countryImgId);
				mData.add(itemi);
			}
		}
		return mData;
	}
}
