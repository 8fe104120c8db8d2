/*
 * Parcelable record of one installed app, built from a PackageInfo and a PackageManager or read
 * back from a Parcel. The PackageInfo constructor loads the label and, when a Chinese collator is
 * available, derives sortKey by splitting the label into latin, pinyin and other tokens. It then
 * copies the version, path, flag and launch-intent data. The process-wide PinyinUtil instance is
 * created lazily under a lock on its class, and writeToParcel and the Parcel constructor must
 * agree on field order.
 */
package model;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sticky.item.ListItem;
import lib.common.app.pinyin.PinyinUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class AppInfo implements Parcelable, ListItem {
    /**
     * sortKey is the empty string when no Chinese collator exists or the label is empty, because
     * no tokens are produced then.
     */
    public String label, sortKey;

    public ApplicationInfo applicationInfo;

    public String packageName;

    public String sourceDir;

    public String versionName;
    public int versionCode;

    /**
     * The PackageInfo constructor leaves isUpdatable false; it only gets a value from a parcel or
     * direct assignment.
     */
    public boolean isSystemApp, isDebuggable, isUpdatable;

    public long lastUpdateTime;

    public String note;

    public Intent launchIntent;

    public AppInfo() {

    }

    public AppInfo(PackageInfo packageInfo, PackageManager pm) {
        label = packageInfo.applicationInfo.loadLabel(pm).toString();

        PinyinUtil pinyinUtil;
        // The lock ensures concurrent constructions build and publish a single PinyinUtil, which
        // later calls reuse.
        synchronized (PinyinUtil.class) {
            pinyinUtil = PinyinUtil.instance;
            if (pinyinUtil == null) {
                // pinyin conversion is only enabled when a Chinese collator is available
                boolean hasChineseCollator = false;
                for (Locale locale : Collator.getAvailableLocales()) {
                    if (locale.equals(Locale.CHINESE)) {
                        hasChineseCollator = true;
                        break;
                    }
                }
                pinyinUtil = new PinyinUtil(hasChineseCollator);
                PinyinUtil.instance = pinyinUtil;
            }
        }

        // split the label into tokens: 1 = latin, 2 = pinyin, 3 = other
        ArrayList<PinyinUtil.Token> tokens = new ArrayList<>();
        if (pinyinUtil.hasChineseCollator && !TextUtils.isEmpty(label)) {
            int length = label.length();
            StringBuilder pending = new StringBuilder();
            // pendingType records the token type of the characters buffered in pending.
            int pendingType = 1;
            for (int index = 0; index < length; index++) {
                char ch = label.charAt(index);
                // A space ends the current run by handing pending to addToken; the space itself is
                // never appended.
                if (ch == ' ') {
                    if (pending.length() > 0) {
                        pinyinUtil.addToken(pending, tokens, pendingType);
                    }
                } else if (ch < '\u0100') {
                    if (pendingType != 1 && pending.length() > 0) {
                        pinyinUtil.addToken(pending, tokens, pendingType);
                    }
                    pending.append(ch);
                    pendingType = 1;
                } else {
                    PinyinUtil.Token token = new PinyinUtil.Token();
                    String source = Character.toString(ch);
                    String text = source;
                    int type;
                    if (ch < '\u0100') {
                        type = 1;
                    } else {
                        type = 3;
                        char[] unihans = PinyinUtil.unihans;
                        Collator collator = PinyinUtil.collator;
                        // A character ordering below the lower bound under the collator keeps type
                        // 3 and its own text.
                        int compare = collator.compare(source, "\u963f");
                        lookup:
                        if (compare >= 0) {
                            int unihanIndex;
                            if (compare == 0) {
                                unihanIndex = 0;
                            } else {
                                // Above the upper bound, the labeled break leaves type 3. An exact
                                // match with either bound selects the first or last table index
                                // directly.
                                compare = collator.compare(source, "\u9fff");
                                if (compare > 0) {
                                    break lookup;
                                }
                                unihanIndex = compare == 0 ? unihans.length - 1 : -1;
                            }
                            if (unihanIndex < 0) {
                                // binary search for the closest unihan entry
                                int high = unihans.length - 1;
                                int low = 0;
                                // Ends either with compare == 0 at a matching entry, or at the
                                // last probed index with compare telling on which side source
                                // falls.
                                while (low <= high) {
                                    unihanIndex = (low + high) / 2;
                                    compare = collator.compare(source, Character.toString(unihans[unihanIndex]));
                                    if (compare == 0) {
                                        break;
                                    }
                                    if (compare > 0) {
                                        low = unihanIndex + 1;
                                    } else {
                                        high = unihanIndex - 1;
                                    }
                                }
                            }
                            // When source sorts before the last probed entry, the entry just
                            // before it is used, so the index is the greatest entry not above
                            // source. For example, a probe at 10 comparing less gives 9.
                            int pinyinIndex = compare < 0 ? unihanIndex - 1 : unihanIndex;
                            byte[] pinyinBytes = PinyinUtil.pinyins[pinyinIndex];
                            StringBuilder pinyin = new StringBuilder();
                            // Bytes are copied as chars until the first zero byte or the end of
                            // the array.
                            for (int k = 0; k < pinyinBytes.length && pinyinBytes[k] != 0; k++) {
                                pinyin.append((char) pinyinBytes[k]);
                            }
                            text = pinyin.toString();
                            type = 2;
                        }
                    }
                    token.type = type;
                    token.text = text;
                    // Each converted character becomes its own token after any buffered run is
                    // passed on, so pinyin tokens are never merged.
                    if (type == 2) {
                        if (pending.length() > 0) {
                            pinyinUtil.addToken(pending, tokens, pendingType);
                        }
                        tokens.add(token);
                        pendingType = 2;
                    } else {
                        // Other-type characters are buffered like latin ones, passing on the run
                        // first when its type differs.
                        if (pendingType != type && pending.length() > 0) {
                            pinyinUtil.addToken(pending, tokens, pendingType);
                        }
                        pendingType = token.type;
                        pending.append(ch);
                    }
                }
            }
            // Passes on the run still buffered when the label ends.
            if (pending.length() > 0) {
                pinyinUtil.addToken(pending, tokens, pendingType);
            }
        }

        StringBuilder sortKeyBuilder = new StringBuilder();
        int size = tokens.size();
        for (int index = 0; index < size; index++) {
            PinyinUtil.Token token = tokens.get(index);
            String part;
            // A pinyin token longer than one character keeps its first character as is and
            // lowercases the rest, so "ZHONG" becomes "Zhong". Other tokens are appended
            // unchanged.
            if (token.type == 2 && token.text.length() > 1) {
                sortKeyBuilder.append(token.text.charAt(0));
                part = token.text.substring(1).toLowerCase();
            } else {
                part = token.text;
            }
            sortKeyBuilder.append(part);
            if (index != size - 1 && !TextUtils.isEmpty(null)) {
                sortKeyBuilder.append((String) null);
            }
        }
        sortKey = sortKeyBuilder.toString();

        packageInfo.applicationInfo.loadIcon(pm);

        applicationInfo = packageInfo.applicationInfo;
        lastUpdateTime = packageInfo.lastUpdateTime;
        packageName = packageInfo.packageName;
        sourceDir = packageInfo.applicationInfo.sourceDir;
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;

        // null when the package has no launcher activity.
        launchIntent = pm.getLaunchIntentForPackage(packageName);
        // Both flags are bit tests on applicationInfo.flags.
        isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        isDebuggable = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)
                != 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other.
     */
    public AppInfo(Parcel in) {
        label = in.readString();
        sortKey = in.readString();
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        packageName = in.readString();
        sourceDir = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        isSystemApp = in.readByte() != 0;
        isDebuggable = in.readByte() != 0;
        isUpdatable = in.readByte() != 0;
        lastUpdateTime = in.readLong();
        note = in.readString();
        launchIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(sortKey);
        dest.writeParcelable(applicationInfo, flags);
        dest.writeString(packageName);
        dest.writeString(sourceDir);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        // Each boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isSystemApp ? 1 : 0));
        dest.writeByte((byte) (isDebuggable ? 1 : 0));
        dest.writeByte((byte) (isUpdatable ? 1 : 0));
        dest.writeLong(lastUpdateTime);
        dest.writeString(note);
        dest.writeParcelable(launchIntent, flags);
    }

    /**
     * The static CREATOR is what the Parcelable mechanism uses to rebuild single instances and
     * arrays.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
