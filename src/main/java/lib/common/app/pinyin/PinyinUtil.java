package lib.common.app.pinyin;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Pinyin tables that AppInfo uses to build sort keys for Chinese app labels. unihans lists, in
 * ascending order of the Chinese collator, each character where the pinyin changes, and
 * pinyins[i] is the uppercase ASCII pinyin of the characters that collate from unihans[i] up to
 * unihans[i + 1].
 * <p>
 * Derived from pinyin4j 2.5.1 readings of U+4E00..U+9FFF (first reading, tone dropped, u-umlaut
 * as V, e-circumflex as E) ordered by the JDK's Chinese Collator (JDK 17, Locale.CHINA), with one
 * entry for each change of pinyin, starting at U+963F. Only the 3755 characters of GB2312 level 1,
 * the common ones, are taken: that collator orders them by pinyin, while the other characters
 * follow by radical or code point, so they get the pinyin of the entry that collates before them.
 */
public class PinyinUtil {

    /**
     * Shared instance, created and set by AppInfo.
     */
    public static PinyinUtil instance;

    /**
     * The Chinese collator that orders unihans.
     */
    public static final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Characters where the pinyin changes, in ascending collator order.
     */
    public static final char[] unihans;

    /**
     * Uppercase ASCII pinyin for each unihans entry.
     */
    public static final byte[][] pinyins;

    static {
        unihans = (""
                + "\u963f\u57c3\u978d\u80ae\u51f9\u82ad\u8019\u575d\u767d\u67cf\u767e\u6591\u90a6\u82de\u5265"
                + "\u96f9\u676f\u5954\u5d29\u903c\u8f9f\u58c1\u81c2\u907f\u97ad\u6807\u9cd6\u5f6c\u5175\u73bb"
                + "\u6355\u64e6\u731c\u9910\u82cd\u85cf\u64cd\u5395\u5c42\u63d2\u62c6\u6400\u98a4\u660c\u957f"
                + "\u507f\u8d85\u8f66\u90f4\u6491\u5403\u5145\u62bd\u521d\u63e3\u5ddd\u75ae\u5439\u6625\u6233"
                + "\u75b5\u806a\u51d1\u7c97\u8e7f\u6467\u6751\u78cb\u642d\u5446\u803d\u5f53\u5200\u5fb7\u8e6c"
                + "\u5824\u7fdf\u5ae1\u98a0\u7889\u8dcc\u4e01\u4e22\u4e1c\u515c\u7763\u7aef\u5806\u58a9\u6387"
                + "\u86fe\u6069\u800c\u53d1\u85e9\u574a\u83f2\u82ac\u4e30\u4f5b\u5426\u592b\u5676\u8be5\u5e72"
                + "\u5188\u7bd9\u9550\u7a3f\u54e5\u86e4\u9601\u7ed9\u6839\u8015\u5de5\u94a9\u8f9c\u522e\u4e56"
                + "\u68fa\u5149\u7470\u67dc\u8dea\u8f8a\u9505\u54c8\u9ab8\u9163\u592f\u58d5\u5475\u563f\u75d5"
                + "\u54fc\u8f70\u5589\u547c\u82b1\u69d0\u6b22\u8fd8\u7f13\u8352\u7070\u8364\u8c41\u51fb\u5609"
                + "\u6b7c\u50f5\u8549\u63ed\u5dfe\u52b2\u70af\u63ea\u97a0\u6350\u6485\u5747\u5580\u54af\u5f00"
                + "\u520a\u5eb7\u8003\u5777\u58f3\u54b3\u80af\u5751\u542d\u7a7a\u62a0\u67af\u5938\u5757\u5bbd"
                + "\u5321\u4e8f\u5764\u62ec\u5783\u83b1\u84dd\u7405\u635e\u70d9\u6d9d\u52d2\u96f7\u68f1\u5398"
                + "\u4fe9\u8054\u7cae\u64a9\u4e86\u6482\u5217\u7433\u73b2\u6e9c\u9f99\u697c\u82a6\u788c\u9732"
                + "\u9a74\u5ce6\u63a0\u62a1\u841d\u5988\u57cb\u7792\u8292\u732b\u4e48\u73ab\u95e8\u840c\u772f"
                + "\u68c9\u82d7\u8511\u6c11\u660e\u8c2c\u6478\u8c0b\u62c7\u62ff\u90a3\u5a1c\u6c16\u5357\u56ca"
                + "\u6320\u5462\u9981\u5ae9\u80fd\u59ae\u852b\u5a18\u9e1f\u634f\u60a8\u67e0\u725b\u8113\u5974"
                + "\u5973\u6696\u8650\u632a\u54e6\u6b27\u556a\u62cd\u6500\u4e53\u629b\u5228\u70ae\u5478\u55b7"
                + "\u7830\u576f\u7bc7\u98d8\u6487\u62fc\u4e52\u5761\u5256\u6251\u6734\u5703\u671f\u6390\u7275"
                + "\u67aa\u6a47\u5207\u94a6\u9752\u743c\u79cb\u8d8b\u5708\u7f3a\u7094\u7638\u88d9\u7136\u74e4"
                + "\u9976\u60f9\u58ec\u6254\u65e5\u620e\u63c9\u8339\u8f6f\u854a\u95f0\u82e5\u6492\u816e\u4e09"
                + "\u6851\u6414\u745f\u68ee\u50e7\u838e\u5239\u6c99\u7b5b\u73ca\u5892\u68a2\u5962\u7837\u58f0"
                + "\u5e08\u4ec0\u98df\u6536\u852c\u5237\u6454\u6813\u971c\u8c01\u6c34\u542e\u8bf4\u65af\u677e"
                + "\u641c\u82cf\u9178\u867d\u5b59\u84d1\u584c\u80ce\u574d\u6c64\u638f\u7279\u85e4\u68af\u5929"
                + "\u6311\u8d34\u5385\u901a\u5077\u51f8\u6e4d\u63a8\u892a\u9000\u541e\u62d6\u6316\u6b6a\u8c4c"
                + "\u6c6a\u5a01\u851a\u5473\u761f\u55e1\u631d\u5deb\u6614\u94e3\u6d17\u778e\u53a6\u590f\u5413"
                + "\u6380\u76f8\u8427\u524a\u54ee\u6954\u85aa\u661f\u5144\u4f11\u589f\u755c\u6064\u8f69\u9774"
                + "\u52cb\u538b\u7109\u6b83\u9080\u6930\u4e00\u8335\u82f1\u54df\u62e5\u5e7d\u8fc2\u9e33\u66f0"
                + "\u94a5\u5cb3\u8018\u531d\u683d\u54b1\u8d43\u906d\u8d23\u8d3c\u600e\u589e\u66fe\u8d60\u624e"
                + "\u8f67\u94e1\u548b\u4e4d\u6458\u77bb\u6a1f\u62db\u906e\u73cd\u84b8\u5e27\u75c7\u829d\u4e2d"
                + "\u821f\u73e0\u6293\u62fd\u4e13\u6869\u690e\u8c06\u6349\u7740\u707c\u5179\u9b03\u90b9\u79df"
                + "\u94bb\u5634\u5c0a\u6628"
        ).toCharArray();
        String syllables = ""
                + "A AI AN ANG AO BA PA BA BAI BO BAI BAN BANG BAO BO BAO BEI BEN BENG BI PI BI "
                + "BEI BI BIAN BIAO BIE BIN BING BO BU CA CAI CAN CANG ZANG CAO CE CENG CHA CHAI "
                + "CHAN ZHAN CHANG ZHANG CHANG CHAO CHE CHEN CHENG CHI CHONG CHOU CHU CHUAI CHUAN "
                + "CHUANG CHUI CHUN CHUO CI CONG COU CU CUAN CUI CUN CUO DA DAI DAN DANG DAO DE "
                + "DENG DI ZHAI DI DIAN DIAO DIE DING DIU DONG DOU DU DUAN DUI DUN DUO E EN ER FA "
                + "FAN FANG FEI FEN FENG FO FOU FU GA GAI GAN GANG GAO HAO GAO GE HA GE JI GEN "
                + "GENG GONG GOU GU GUA GUAI GUAN GUANG GUI JU GUI GUN GUO HA HAI HAN HANG HAO HE "
                + "HEI HEN HENG HONG HOU HU HUA HUAI HUAN HAI HUAN HUANG HUI HUN HUO JI JIA JIAN "
                + "JIANG JIAO JIE JIN JING JIONG JIU JU JUAN JUE JUN KA GE KAI KAN KANG KAO KE "
                + "QIAO KE KEN KENG HANG KONG KOU KU KUA KUAI KUAN KUANG KUI KUN KUO LA LAI LAN "
                + "LANG LAO LUO LAO LE LEI LENG LI LIANG LIAN LIANG LIAO LE LIAO LIE LIN LING LIU "
                + "LONG LOU LU LIU LU LV LUAN LVE LUN LUO MA MAI MAN MANG MAO ME MEI MEN MENG MI "
                + "MIAN MIAO MIE MIN MING MIU MO MOU MU NA NEI NA NAI NAN NANG NAO NI NEI NEN NENG "
                + "NI NIAN NIANG NIAO NIE NIN NING NIU NONG NU NV NUAN NVE NUO E OU PA PAI PAN "
                + "PANG PAO BAO PAO PEI PEN PENG PI PIAN PIAO PIE PIN PING PO POU PU PO PU QI QIA "
                + "QIAN QIANG QIAO QIE QIN QING QIONG QIU QU QUAN QUE GUI QUE QUN RAN RANG RAO RE "
                + "REN RENG RI RONG ROU RU RUAN RUI RUN RUO SA SAI SAN SANG SAO SE SEN SENG SHA "
                + "CHA SHA SHAI SHAN SHANG SHAO SHE SHEN SHENG SHI SHEN SHI SHOU SHU SHUA SHUAI "
                + "SHUAN SHUANG SHEI SHUI SHUN SHUO SI SONG SOU SU SUAN SUI SUN SUO TA TAI TAN "
                + "TANG TAO TE TENG TI TIAN TIAO TIE TING TONG TOU TU TUAN TUI TUN TUI TUN TUO WA "
                + "WAI WAN WANG WEI YU WEI WEN WENG WO WU XI XIAN XI XIA SHA XIA HE XIAN XIANG "
                + "XIAO XUE XIAO XIE XIN XING XIONG XIU XU CHU XU XUAN XUE XUN YA YAN YANG YAO YE "
                + "YI YIN YING YO YONG YOU YU YUAN YUE YAO YUE YUN ZA ZAI ZAN ZANG ZAO ZE ZEI ZEN "
                + "ZENG CENG ZENG ZHA YA ZHA ZA ZHA ZHAI ZHAN ZHANG ZHAO ZHE ZHEN ZHENG ZHEN ZHENG "
                + "ZHI ZHONG ZHOU ZHU ZHUA ZHUAI ZHUAN ZHUANG ZHUI ZHUN ZHUO ZHE ZHUO ZI ZONG ZOU "
                + "ZU ZUAN ZUI ZUN ZUO";
        pinyins = new byte[unihans.length][];
        String[] rows = syllables.split(" ");
        for (int row = 0; row < rows.length; row++) {
            pinyins[row] = rows[row].getBytes(StandardCharsets.US_ASCII);
        }
    }

    /**
     * Whether a Chinese collator is available, so that pinyin sort keys are built.
     */
    public final boolean hasChineseCollator;

    public PinyinUtil(boolean hasChineseCollator) {
        this.hasChineseCollator = hasChineseCollator;
    }

    /**
     * One piece of a label: type 1 = latin, 2 = pinyin, 3 = other.
     */
    public static class Token {
        public int type;
        public String text;

        public Token() {
        }
    }

    /**
     * Adds a token of the given type holding pending's text, then empties pending.
     */
    public void addToken(StringBuilder pending, ArrayList<Token> tokens, int type) {
        Token token = new Token();
        token.type = type;
        token.text = pending.toString();
        tokens.add(token);
        pending.setLength(0);
    }
}
