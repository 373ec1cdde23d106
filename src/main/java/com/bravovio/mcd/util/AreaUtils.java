/*
 * Builds, once per instance, a fixed two-level table of areas from literal data: a flat list of 33
 * top-level ProvinceBean entries and a parallel list of city lists, where the city list at index i
 * belongs to the top-level entry at index i. The constructor fills the two lists through separate
 * helpers, and each private per-area method builds and returns a fresh list whose six-digit codes
 * begin with the two-digit code of its parent. Callers pick an outer index from getOptions1Items
 * and then read getOptions2Items().get(i).get(j). Nothing is read from outside and no state is
 * static.
 */
package com.bravovio.mcd.util;

import com.bravovio.mcd.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * Each new AreaUtils allocates its own top-level beans and every city bean again, so two instances
 * share no beans or lists.
 */
public class AreaUtils {

    /**
     * Top-level entries filled by addProvinces; after construction it holds 33 beans, and its
     * index is the only key into options2Items.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();              //省 Province
    /**
     * Parallel to options1Items: element i is the list returned by the i-th call in addCities, so
     * both lists must stay at 33 entries. For example get(18).get(1) yields 深圳市 "440300", because
     * index 18 is 广东省 "44" and 深圳市 is the second entry added in guangdong().
     */
    private ArrayList<ArrayList<ProvinceBean>> options2Items = new ArrayList<>();   //市 City

    /**
     * Each add method appends to its list, so each must run exactly once per instance. A second
     * call would duplicate every area and shift indexes.
     */
    public AreaUtils() {
        // addProvinces and addCities write separate lists and read nothing from each other, so the
        // pairing rests only on both following the same area order, not on which of these two runs
        // first.
        addProvinces();
        addCities();
    }


    /**
     * Appends the 33 top-level areas in a fixed order. Adding, removing or moving an entry here
     * needs the same change in addCities, or every later index pairs with the wrong city list.
     */
    private void addProvinces() {
        // Index 0; beijing() at index 0 of options2Items repeats this name as its only city, with
        // the code "11" followed by "0000".
        options1Items.add(new ProvinceBean(0, "北京市", "11", "其他数据"));
        options1Items.add(new ProvinceBean(1, "天津市", "12", "其他数据"));
        options1Items.add(new ProvinceBean(2, "河北省", "13", "其他数据"));
        options1Items.add(new ProvinceBean(3, "山西省", "14", "其他数据"));
        options1Items.add(new ProvinceBean(4, "内蒙古", "15", "其他数据"));
        options1Items.add(new ProvinceBean(5, "辽宁省", "21", "其他数据"));
        options1Items.add(new ProvinceBean(6, "吉林省", "22", "其他数据"));
        options1Items.add(new ProvinceBean(7, "黑龙江省", "23", "其他数据"));
        options1Items.add(new ProvinceBean(8, "上海市", "31", "其他数据"));
        options1Items.add(new ProvinceBean(9, "江苏省", "32", "其他数据"));
        options1Items.add(new ProvinceBean(10, "浙江省", "33", "其他数据"));
        options1Items.add(new ProvinceBean(11, "安徽省", "34", "其他数据"));
        options1Items.add(new ProvinceBean(12, "福建省", "35", "其他数据"));
        options1Items.add(new ProvinceBean(13, "江西省", "36", "其他数据"));
        options1Items.add(new ProvinceBean(14, "山东省", "37", "其他数据"));
        options1Items.add(new ProvinceBean(15, "河南省", "41", "其他数据"));
        options1Items.add(new ProvinceBean(16, "湖北省", "42", "其他数据"));
        options1Items.add(new ProvinceBean(17, "湖南省", "43", "其他数据"));
        options1Items.add(new ProvinceBean(18, "广东省", "44", "其他数据"));
        options1Items.add(new ProvinceBean(19, "广西", "45", "其他数据"));
        options1Items.add(new ProvinceBean(20, "海南省", "46", "其他数据"));
        options1Items.add(new ProvinceBean(21, "重庆市", "50", "其他数据"));
        options1Items.add(new ProvinceBean(22, "四川省", "51", "其他数据"));
        options1Items.add(new ProvinceBean(23, "贵州省", "52", "其他数据"));
        options1Items.add(new ProvinceBean(24, "云南省", "53", "其他数据"));
        options1Items.add(new ProvinceBean(25, "西藏", "54", "其他数据"));
        options1Items.add(new ProvinceBean(26, "陕西省", "61", "其他数据"));
        options1Items.add(new ProvinceBean(27, "甘肃省", "62", "其他数据"));
        options1Items.add(new ProvinceBean(28, "青海省", "63", "其他数据"));
        options1Items.add(new ProvinceBean(29, "宁夏", "64", "其他数据"));
        options1Items.add(new ProvinceBean(30, "新疆", "65", "其他数据"));
        // Code "82" comes before "81" here, so this list is not in code order. aomen() must stay
        // before xianggang() in addCities to keep the pairing.
        options1Items.add(new ProvinceBean(31, "澳门", "82", "其他数据"));
        // With this entry options1Items holds 33 beans at indexes 0 through 32, the same count as
        // the calls in addCities.
        options1Items.add(new ProvinceBean(31, "香港", "81", "其他数据"));

    }


    /**
     * Adds one city list per area, in exactly the order of addProvinces. For example, index 2 is
     * 河北省 with code "13", and hebei() added here returns cities whose codes all start with "13".
     */
    private void addCities() {
        // The call order here is the pairing key; the order in which these methods are declared
        // further down does not matter.
        options2Items.add(beijing());
        options2Items.add(tianjin());
        options2Items.add(hebei());
        options2Items.add(shanxi());
        options2Items.add(neimenggu());
        options2Items.add(liaoling());
        options2Items.add(jilin());
        options2Items.add(heilongjiang());
        options2Items.add(shanghai());
        options2Items.add(jiangsu());
        options2Items.add(zejiang());
        options2Items.add(anhui());
        options2Items.add(fujian());
        options2Items.add(jiangxi());
        options2Items.add(shandong());
        options2Items.add(henan());
        options2Items.add(hubei());
        options2Items.add(hunan());
        options2Items.add(guangdong());
        options2Items.add(guangxi());
        options2Items.add(hainan());
        options2Items.add(chongqing());
        options2Items.add(sichun());
        options2Items.add(guizhou());
        options2Items.add(yunnan());
        options2Items.add(xizhang());
        options2Items.add(xiaxi());
        options2Items.add(gansu());
        options2Items.add(qinghai());
        options2Items.add(ningshang());
        options2Items.add(xinjiang());
        // aomen() lands at index 31 and xianggang() at index 32, matching 澳门 "82" and 香港 "81" in
        // addProvinces.
        options2Items.add(aomen());
        options2Items.add(xianggang());

    }

    /**
     * Single-entry list for index 0: the municipality stands as its own only city, so any inner
     * index other than 0 is out of range here.
     */
    private ArrayList<ProvinceBean> beijing() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        ProvinceBean cityBean = new ProvinceBean(0, "北京市", "110000", "其他数据");
        city.add(cityBean);

        return city;
    }

    /**
     * Index 32, paired with 香港 "81"; one entry whose code is the parent code plus "0000".
     */
    private ArrayList<ProvinceBean> xianggang() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "香港", "810000", "其他数据"));

        return city;
    }

    /**
     * Index 31, paired with 澳门 "82"; one entry with code "820000", the same pattern as the
     * municipalities.
     */
    private ArrayList<ProvinceBean> aomen() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "澳门", "820000", "其他数据"));

        return city;
    }

    /**
     * Index 30, 新疆 "65": 16 entries, all with codes starting "65". They are not in code order; for
     * example "650400" is followed by "652200" and "653200" comes before "652900", so an inner
     * index follows the add order, not the code.
     */
    private ArrayList<ProvinceBean> xinjiang() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "乌鲁木齐市", "650100", "其他数据")));
        city.add((new ProvinceBean(0, "克拉玛依市", "650200", "其他数据")));
        city.add((new ProvinceBean(0, "吐鲁番地区", "650400", "其他数据")));
        city.add((new ProvinceBean(0, "哈密地区", "652200", "其他数据")));
        city.add((new ProvinceBean(0, "和田地区", "653200", "其他数据")));
        city.add((new ProvinceBean(0, "阿克苏地区", "652900", "其他数据")));
        city.add((new ProvinceBean(0, "喀什地区", "653100", "其他数据")));
        city.add((new ProvinceBean(0, "克孜勒苏柯尔克孜自治州", "653000", "其他数据")));
        city.add((new ProvinceBean(0, "巴音郭楞蒙古自治州", "652800", "其他数据")));
        city.add((new ProvinceBean(0, "昌吉回族自治州", "652300", "其他数据")));
        city.add((new ProvinceBean(0, "博尔塔拉蒙古自治州", "652700", "其他数据")));
        // The last five entries use codes "650300" and "6590xx", except 伊犁哈萨克自治州 "654000", and
        // they sit after the "652x00" and "653x00" areas. Their list positions therefore say
        // nothing about their codes.
        city.add((new ProvinceBean(0, "石河子", "650300", "其他数据")));
        city.add((new ProvinceBean(0, "阿拉尔", "659002", "其他数据")));
        city.add((new ProvinceBean(0, "图木舒克", "659003", "其他数据")));
        city.add((new ProvinceBean(0, "五家渠", "659004", "其他数据")));
        city.add((new ProvinceBean(0, "伊犁哈萨克自治州", "654000", "其他数据")));

        return city;
    }

    /**
     * Index 29, 宁夏 "64": five entries, "640100" through "640500" in rising code order.
     */
    private ArrayList<ProvinceBean> ningshang() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "银川市", "640100", "其他数据"));
        city.add(new ProvinceBean(0, "石嘴山市", "640200", "其他数据"));
        city.add(new ProvinceBean(0, "吴忠市", "640300", "其他数据"));
        city.add(new ProvinceBean(0, "固原市", "640400", "其他数据"));
        city.add(new ProvinceBean(0, "中卫市", "640500", "其他数据"));
        return city;
    }

    /**
     * Index 28, 青海 "63": eight entries. 海南藏族自治州 "632500" is added before 黄南藏族自治州 "632300", so
     * inner index 3 holds the higher code.
     */
    private ArrayList<ProvinceBean> qinghai() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "西宁市", "630100", "其他数据"));
        city.add(new ProvinceBean(0, "海东地区", "632100", "其他数据"));
        city.add(new ProvinceBean(0, "海北藏族自治州", "632200", "其他数据"));
        city.add(new ProvinceBean(0, "海南藏族自治州", "632500", "其他数据"));
        city.add(new ProvinceBean(0, "黄南藏族自治州", "632300", "其他数据"));
        city.add(new ProvinceBean(0, "果洛藏族自治州", "632600", "其他数据"));
        city.add(new ProvinceBean(0, "玉树藏族自治州", "632700", "其他数据"));
        city.add(new ProvinceBean(0, "海西蒙古族藏族自治州", "632800", "其他数据"));

        return city;
    }

    /**
     * Index 27, 甘肃省 "62": 14 entries. 酒泉市 "620900" is the seventh entry, ahead of "620700" and
     * "620800", so positions from 6 on are not in code order.
     */
    private ArrayList<ProvinceBean> gansu() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "兰州市", "620100", "其他数据"));
        city.add(new ProvinceBean(0, "嘉峪关市", "620200", "其他数据"));
        city.add(new ProvinceBean(0, "金昌市", "620300", "其他数据"));
        city.add(new ProvinceBean(0, "白银市", "620400", "其他数据"));
        city.add(new ProvinceBean(0, "天水市", "620500", "其他数据"));
        city.add(new ProvinceBean(0, "武威市", "620600", "其他数据"));
        city.add(new ProvinceBean(0, "酒泉市", "620900", "其他数据"));
        city.add(new ProvinceBean(0, "张掖市", "620700", "其他数据"));
        city.add(new ProvinceBean(0, "庆阳市", "621000", "其他数据"));
        city.add(new ProvinceBean(0, "平凉市", "620800", "其他数据"));
        city.add(new ProvinceBean(0, "定西市", "621100", "其他数据"));
        city.add(new ProvinceBean(0, "陇南市", "621200", "其他数据"));
        city.add(new ProvinceBean(0, "临夏回族自治州", "622900", "其他数据"));
        city.add(new ProvinceBean(0, "甘南藏族自治州", "623000", "其他数据"));

        return city;
    }

    /**
     * Index 26, 陕西省 "61": ten entries in rising code order from "610100" to "611000".
     */
    private ArrayList<ProvinceBean> xiaxi() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "西安市", "610100", "其他数据")));
        city.add((new ProvinceBean(0, "铜川市", "610200", "其他数据")));
        city.add((new ProvinceBean(0, "宝鸡市", "610300", "其他数据")));
        city.add((new ProvinceBean(0, "咸阳市", "610400", "其他数据")));
        city.add((new ProvinceBean(0, "渭南市", "610500", "其他数据")));
        city.add((new ProvinceBean(0, "延安市", "610600", "其他数据")));
        city.add((new ProvinceBean(0, "汉中市", "610700", "其他数据")));
        city.add((new ProvinceBean(0, "榆林市", "610800", "其他数据")));
        city.add((new ProvinceBean(0, "安康市", "610900", "其他数据")));
        city.add((new ProvinceBean(0, "商洛市", "611000", "其他数据")));
        return city;
    }

    /**
     * Index 25, 西藏 "54": seven entries. 拉萨市 "540100" comes first, then six "542x00" codes in mixed
     * order, such as "542400" before "542100".
     */
    private ArrayList<ProvinceBean> xizhang() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "拉萨市", "540100", "其他数据")));
        city.add((new ProvinceBean(0, "那曲地区", "542400", "其他数据")));
        city.add((new ProvinceBean(0, "昌都地区", "542100", "其他数据")));
        city.add((new ProvinceBean(0, "林芝地区", "542600", "其他数据")));
        city.add((new ProvinceBean(0, "山南地区", "542200", "其他数据")));
        city.add((new ProvinceBean(0, "日喀则地区", "542300", "其他数据")));
        city.add((new ProvinceBean(0, "阿里地区", "542500", "其他数据")));
        return city;
    }

    /**
     * Index 24, 云南省 "53": 16 entries. The eight codes from "530100" to "530900" come first in
     * rising order, then eight "532x00" and "533x00" autonomous prefectures in mixed order.
     */
    private ArrayList<ProvinceBean> yunnan() {
        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add((new ProvinceBean(0, "昆明市", "530100", "其他数据")));
        city.add((new ProvinceBean(0, "曲靖市", "530300", "其他数据")));
        city.add((new ProvinceBean(0, "玉溪市", "530400", "其他数据")));
        city.add((new ProvinceBean(0, "保山市", "530500", "其他数据")));
        city.add((new ProvinceBean(0, "昭通市", "530600", "其他数据")));
        city.add((new ProvinceBean(0, "丽江市", "530700", "其他数据")));
        city.add((new ProvinceBean(0, "普洱市", "530800", "其他数据")));
        city.add((new ProvinceBean(0, "临沧市", "530900", "其他数据")));
        city.add((new ProvinceBean(0, "德宏傣族景颇族自治州", "533100", "其他数据")));
        city.add((new ProvinceBean(0, "怒江傈僳族自治州", "533300", "其他数据")));
        city.add((new ProvinceBean(0, "迪庆藏族自治州", "533400", "其他数据")));
        city.add((new ProvinceBean(0, "大理白族自治州", "532900", "其他数据")));
        city.add((new ProvinceBean(0, "楚雄彝族自治州", "532300", "其他数据")));
        city.add((new ProvinceBean(0, "红河哈尼族彝族自治州", "532500", "其他数据")));
        city.add((new ProvinceBean(0, "文山壮族苗族自治州", "532600", "其他数据")));
        city.add((new ProvinceBean(0, "西双版纳傣族自治州", "532800", "其他数据")));
        return city;
    }

    /**
     * Index 23, 贵州省 "52": nine entries. 铜仁市 "520600" is added before 毕节市 "520500", and the last
     * three are "522300", "522600" and "522700" at inner indexes 6 to 8.
     */
    private ArrayList<ProvinceBean> guizhou() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "贵阳市", "520100", "其他数据")));
        city.add((new ProvinceBean(0, "六盘水市", "520200", "其他数据")));
        city.add((new ProvinceBean(0, "遵义市", "520300", "其他数据")));
        city.add((new ProvinceBean(0, "安顺市", "520400", "其他数据")));
        city.add((new ProvinceBean(0, "铜仁市", "520600", "其他数据")));
        city.add((new ProvinceBean(0, "毕节市", "520500", "其他数据")));

        city.add((new ProvinceBean(0, "黔西南布依族苗族自治州", "522300", "其他数据")));
        city.add((new ProvinceBean(0, "黔东南苗族侗族自治州", "522600", "其他数据")));
        city.add((new ProvinceBean(0, "黔南布依族苗族自治州", "522700", "其他数据")));
        return city;
    }

    /**
     * Index 22, 四川省 "51": 21 entries in rising code order, from "510100" to "513400", with the
     * three "5132xx" to "5134xx" prefectures last.
     */
    private ArrayList<ProvinceBean> sichun() {
        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add((new ProvinceBean(0, "成都市", "510100", "其他数据")));
        city.add((new ProvinceBean(0, "自贡市", "510300", "其他数据")));
        city.add((new ProvinceBean(0, "攀枝花市", "510400", "其他数据")));
        city.add((new ProvinceBean(0, "泸州市", "510500", "其他数据")));
        city.add((new ProvinceBean(0, "德阳市", "510600", "其他数据")));
        city.add((new ProvinceBean(0, "绵阳市", "510700", "其他数据")));
        city.add((new ProvinceBean(0, "广元市", "510800", "其他数据")));
        city.add((new ProvinceBean(0, "遂宁市", "510900", "其他数据")));
        city.add((new ProvinceBean(0, "内江市", "511000", "其他数据")));
        city.add((new ProvinceBean(0, "乐山市", "511100", "其他数据")));
        city.add((new ProvinceBean(0, "南充", "511300", "其他数据")));
        city.add((new ProvinceBean(0, "眉山市", "511400", "其他数据")));
        city.add((new ProvinceBean(0, "宜宾市", "511500", "其他数据")));
        city.add((new ProvinceBean(0, "广安市", "511600", "其他数据")));
        city.add((new ProvinceBean(0, "达州市", "511700", "其他数据")));
        city.add((new ProvinceBean(0, "雅安市", "511800", "其他数据")));
        city.add((new ProvinceBean(0, "巴中市", "511900", "其他数据")));
        city.add((new ProvinceBean(0, "资阳市", "512000", "其他数据")));
        city.add((new ProvinceBean(0, "阿坝藏族羌族自治州", "513200", "其他数据")));
        city.add((new ProvinceBean(0, "甘孜藏族自治州", "513300", "其他数据")));
        city.add((new ProvinceBean(0, "凉山彝族自治州", "513400", "其他数据")));
        return city;
    }

    /**
     * Index 21, a single entry like beijing(): 重庆市 "500000", the parent code "50" plus "0000".
     */
    private ArrayList<ProvinceBean> chongqing() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        ProvinceBean cityBean = new ProvinceBean(0, "重庆市", "500000", "其他数据");
        city.add(cityBean);

        return city;
    }

    /**
     * Index 20, 海南省 "46": 18 entries. After 海口市 "460100" and 三亚市 "460200" the codes switch to the
     * "4690xx" form, and 澄迈县 "469023" is added before "469021" and "469022".
     */
    private ArrayList<ProvinceBean> hainan() {
        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add((new ProvinceBean(0, "海口市", "460100", "其他数据")));
        city.add((new ProvinceBean(0, "三亚市", "460200", "其他数据")));
        city.add((new ProvinceBean(0, "五指山市", "469001", "其他数据")));
        city.add((new ProvinceBean(0, "琼海市", "469002", "其他数据")));
        city.add((new ProvinceBean(0, "儋州市", "469003", "其他数据")));
        city.add((new ProvinceBean(0, "文昌市", "469005", "其他数据")));
        city.add((new ProvinceBean(0, "万宁市", "469006", "其他数据")));
        city.add((new ProvinceBean(0, "东方市", "469007", "其他数据")));
        city.add((new ProvinceBean(0, "澄迈县", "469023", "其他数据")));
        city.add((new ProvinceBean(0, "定安县", "469021", "其他数据")));
        city.add((new ProvinceBean(0, "屯昌县", "469022", "其他数据")));
        city.add((new ProvinceBean(0, "临高县", "469024", "其他数据")));

        // The six autonomous counties take inner indexes 12 through 17, with codes "469025" to
        // "469030" in rising order.
        city.add((new ProvinceBean(0, "白沙黎族自治县", "469025", "其他数据")));
        city.add((new ProvinceBean(0, "昌江黎族自治县", "469026", "其他数据")));
        city.add((new ProvinceBean(0, "乐东黎族自治县", "469027", "其他数据")));
        city.add((new ProvinceBean(0, "陵水黎族自治县", "469028", "其他数据")));
        city.add((new ProvinceBean(0, "保亭黎族苗族自治县", "469029", "其他数据")));
        city.add((new ProvinceBean(0, "琼中黎族苗族自治县", "469030", "其他数据")));

        return city;
    }

    /**
     * Index 19, 广西 "45": 14 entries in rising code order, "450100" to "451400".
     */
    private ArrayList<ProvinceBean> guangxi() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "南宁市", "450100", "其他数据")));
        city.add((new ProvinceBean(0, "柳州市", "450200", "其他数据")));
        city.add((new ProvinceBean(0, "桂林市", "450300", "其他数据")));
        city.add((new ProvinceBean(0, "梧州市", "450400", "其他数据")));
        city.add((new ProvinceBean(0, "北海市", "450500", "其他数据")));
        city.add((new ProvinceBean(0, "防城港市", "450600", "其他数据")));
        city.add((new ProvinceBean(0, "钦州市", "450700", "其他数据")));
        city.add((new ProvinceBean(0, "贵港市", "450800", "其他数据")));
        city.add((new ProvinceBean(0, "玉林市", "450900", "其他数据")));
        city.add((new ProvinceBean(0, "百色市", "451000", "其他数据")));
        city.add((new ProvinceBean(0, "贺州市", "451100", "其他数据")));
        city.add((new ProvinceBean(0, "河池市", "451200", "其他数据")));
        city.add((new ProvinceBean(0, "来宾市", "451300", "其他数据")));
        city.add((new ProvinceBean(0, "崇左市", "451400", "其他数据")));
        return city;
    }

    /**
     * Index 18, 广东省 "44": 21 entries. 深圳市, 东莞市, 中山市 and 潮州市 through 云浮市 are added right after 广州市,
     * so inner index 1 is 深圳市 "440300" and 韶关市 "440200" sits at index 9.
     */
    private ArrayList<ProvinceBean> guangdong() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "广州市", "440100", "其他数据")));
        city.add((new ProvinceBean(0, "深圳市", "440300", "其他数据")));
        city.add((new ProvinceBean(0, "东莞市", "441900", "其他数据")));
        city.add((new ProvinceBean(0, "中山市", "442000", "其他数据")));
        city.add((new ProvinceBean(0, "潮州市", "445100", "其他数据")));
        city.add((new ProvinceBean(0, "揭阳市", "445200", "其他数据")));
        city.add((new ProvinceBean(0, "云浮市", "445300", "其他数据")));
        city.add((new ProvinceBean(0, "珠海市", "440400", "其他数据")));
        city.add((new ProvinceBean(0, "汕头市", "440500", "其他数据")));
        city.add((new ProvinceBean(0, "韶关市", "440200", "其他数据")));
        city.add((new ProvinceBean(0, "佛山市", "440600", "其他数据")));
        city.add((new ProvinceBean(0, "江门市", "440700", "其他数据")));
        city.add((new ProvinceBean(0, "湛江市", "440800", "其他数据")));
        city.add((new ProvinceBean(0, "茂名市", "440900", "其他数据")));
        city.add((new ProvinceBean(0, "肇庆市", "441200", "其他数据")));
        city.add((new ProvinceBean(0, "惠州市", "441300", "其他数据")));
        city.add((new ProvinceBean(0, "梅州市", "441400", "其他数据")));
        city.add((new ProvinceBean(0, "汕尾市", "441500", "其他数据")));
        city.add((new ProvinceBean(0, "河源市", "441600", "其他数据")));
        city.add((new ProvinceBean(0, "阳江市", "441700", "其他数据")));
        city.add((new ProvinceBean(0, "清远市", "441800", "其他数据")));
        return city;
    }

    /**
     * Index 17, 湖南省 "43": 14 entries. Thirteen codes run from "430100" to "431300" in order, then
     * 湘西土家族苗族自治州 "433100" is at inner index 13.
     */
    private ArrayList<ProvinceBean> hunan() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "长沙市", "430100", "其他数据")));
        city.add((new ProvinceBean(0, "株洲市", "430200", "其他数据")));
        city.add((new ProvinceBean(0, "湘潭市", "430300", "其他数据")));
        city.add((new ProvinceBean(0, "衡阳市", "430400", "其他数据")));
        city.add((new ProvinceBean(0, "邵阳市", "430500", "其他数据")));
        city.add((new ProvinceBean(0, "岳阳市", "430600", "其他数据")));
        city.add((new ProvinceBean(0, "常德市", "430700", "其他数据")));
        city.add((new ProvinceBean(0, "张家界市", "430800", "其他数据")));
        city.add((new ProvinceBean(0, "益阳市", "430900", "其他数据")));
        city.add((new ProvinceBean(0, "郴州市", "431000", "其他数据")));
        city.add((new ProvinceBean(0, "永州市", "431100", "其他数据")));
        city.add((new ProvinceBean(0, "怀化市", "431200", "其他数据")));
        city.add((new ProvinceBean(0, "娄底市", "431300", "其他数据")));
        city.add((new ProvinceBean(0, "湘西土家族苗族自治州", "433100", "其他数据")));
        return city;
    }

    /**
     * Index 16, 湖北省 "42": 17 entries. 荆州市 "421000" is the fourth entry, ahead of "420500", and
     * among the last four 天门市 "429006" comes before 潜江市 "429005".
     */
    private ArrayList<ProvinceBean> hubei() {
        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add((new ProvinceBean(0, "武汉市", "420100", "其他数据")));
        city.add((new ProvinceBean(0, "黄石市", "420200", "其他数据")));
        city.add((new ProvinceBean(0, "十堰市", "420300", "其他数据")));
        city.add((new ProvinceBean(0, "荆州市", "421000", "其他数据")));
        city.add((new ProvinceBean(0, "宜昌市", "420500", "其他数据")));
        city.add((new ProvinceBean(0, "襄樊市", "420600", "其他数据")));
        city.add((new ProvinceBean(0, "鄂州市", "420700", "其他数据")));
        city.add((new ProvinceBean(0, "荆门市", "420800", "其他数据")));
        city.add((new ProvinceBean(0, "孝感市", "420900", "其他数据")));
        city.add((new ProvinceBean(0, "黄冈市", "421100", "其他数据")));
        city.add((new ProvinceBean(0, "咸宁市", "421200", "其他数据")));
        city.add((new ProvinceBean(0, "随州市", "421300", "其他数据")));

        // Inner index 12; the four "4290xx" entries after it take indexes 13 through 16.
        city.add((new ProvinceBean(0, "恩施土家族苗族自治州", "422800", "其他数据")));

        city.add((new ProvinceBean(0, "仙桃市", "429004", "其他数据")));
        city.add((new ProvinceBean(0, "天门市", "429006", "其他数据")));
        city.add((new ProvinceBean(0, "潜江市", "429005", "其他数据")));
        city.add((new ProvinceBean(0, "神农架林区", "429021", "其他数据")));

        return city;
    }

    /**
     * Index 15, 河南省 "41": 17 entries in rising code order, "410100" to "411700".
     */
    private ArrayList<ProvinceBean> henan() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "郑州市", "410100", "其他数据")));
        city.add((new ProvinceBean(0, "开封市", "410200", "其他数据")));
        city.add((new ProvinceBean(0, "洛阳市", "410300", "其他数据")));
        city.add((new ProvinceBean(0, "平顶山市", "410400", "其他数据")));
        city.add((new ProvinceBean(0, "安阳市", "410500", "其他数据")));
        city.add((new ProvinceBean(0, "鹤壁市", "410600", "其他数据")));
        city.add((new ProvinceBean(0, "新乡市", "410700", "其他数据")));
        city.add((new ProvinceBean(0, "焦作市", "410800", "其他数据")));
        city.add((new ProvinceBean(0, "濮阳市", "410900", "其他数据")));
        city.add((new ProvinceBean(0, "许昌市", "411000", "其他数据")));
        city.add((new ProvinceBean(0, "漯河市", "411100", "其他数据")));
        city.add((new ProvinceBean(0, "三门峡市", "411200", "其他数据")));
        city.add((new ProvinceBean(0, "南阳市", "411300", "其他数据")));
        city.add((new ProvinceBean(0, "商丘市", "411400", "其他数据")));
        city.add((new ProvinceBean(0, "信阳市", "411500", "其他数据")));
        city.add((new ProvinceBean(0, "周口市", "411600", "其他数据")));
        city.add((new ProvinceBean(0, "驻马店市", "411700", "其他数据")));
        return city;
    }

    /**
     * Index 14, 山东省 "37": 17 entries in rising code order, "370100" to "371700".
     */
    private ArrayList<ProvinceBean> shandong() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "济南市", "370100", "其他数据")));
        city.add((new ProvinceBean(0, "青岛市", "370200", "其他数据")));
        city.add((new ProvinceBean(0, "淄博市", "370300", "其他数据")));
        city.add((new ProvinceBean(0, "枣庄市", "370400", "其他数据")));
        city.add((new ProvinceBean(0, "东营市", "370500", "其他数据")));
        city.add((new ProvinceBean(0, "烟台市", "370600", "其他数据")));
        city.add((new ProvinceBean(0, "潍坊市", "370700", "其他数据")));
        city.add((new ProvinceBean(0, "济宁市", "370800", "其他数据")));
        city.add((new ProvinceBean(0, "泰安市", "370900", "其他数据")));
        city.add((new ProvinceBean(0, "威海市", "371000", "其他数据")));
        city.add((new ProvinceBean(0, "日照市", "371100", "其他数据")));
        city.add((new ProvinceBean(0, "莱芜市", "371200", "其他数据")));
        city.add((new ProvinceBean(0, "临沂市", "371300", "其他数据")));
        city.add((new ProvinceBean(0, "德州市", "371400", "其他数据")));
        city.add((new ProvinceBean(0, "聊城市", "371500", "其他数据")));
        city.add((new ProvinceBean(0, "滨州市", "371600", "其他数据")));
        city.add((new ProvinceBean(0, "菏泽市", "371700", "其他数据")));
        return city;
    }

    /**
     * Index 13, 江西省 "36": 11 entries in rising code order, "360100" to "361100".
     */
    private ArrayList<ProvinceBean> jiangxi() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "南昌市", "360100", "其他数据")));
        city.add((new ProvinceBean(0, "景德镇市", "360200", "其他数据")));
        city.add((new ProvinceBean(0, "萍乡市", "360300", "其他数据")));
        city.add((new ProvinceBean(0, "九江市", "360400", "其他数据")));
        city.add((new ProvinceBean(0, "新余市", "360500", "其他数据")));
        city.add((new ProvinceBean(0, "鹰潭市", "360600", "其他数据")));
        city.add((new ProvinceBean(0, "赣州市", "360700", "其他数据")));
        city.add((new ProvinceBean(0, "吉安市", "360800", "其他数据")));
        city.add((new ProvinceBean(0, "宜春市", "360900", "其他数据")));
        city.add((new ProvinceBean(0, "抚州市", "361000", "其他数据")));
        city.add((new ProvinceBean(0, "上饶市", "361100", "其他数据")));
        return city;
    }

    /**
     * Index 12, 福建省 "35": nine entries, "350100" to "350900" in order.
     */
    private ArrayList<ProvinceBean> fujian() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "福州市", "350100", "其他数据")));
        city.add((new ProvinceBean(0, "厦门市", "350200", "其他数据")));
        city.add((new ProvinceBean(0, "莆田市", "350300", "其他数据")));
        city.add((new ProvinceBean(0, "三明市", "350400", "其他数据")));
        city.add((new ProvinceBean(0, "泉州市", "350500", "其他数据")));
        city.add((new ProvinceBean(0, "漳州市", "350600", "其他数据")));
        city.add((new ProvinceBean(0, "南平市", "350700", "其他数据")));
        city.add((new ProvinceBean(0, "龙岩市", "350800", "其他数据")));
        city.add((new ProvinceBean(0, "宁德市", "350900", "其他数据")));
        return city;
    }

    /**
     * Index 11, 安徽省 "34": 17 entries in rising code order. "340900" does not appear, so 黄山市
     * "341000" follows 安庆市 "340800" directly at inner index 8.
     */
    private ArrayList<ProvinceBean> anhui() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "合肥市", "340100", "其他数据")));
        city.add((new ProvinceBean(0, "芜湖市", "340200", "其他数据")));
        city.add((new ProvinceBean(0, "蚌埠市", "340300", "其他数据")));
        city.add((new ProvinceBean(0, "淮南市", "340400", "其他数据")));
        city.add((new ProvinceBean(0, "马鞍山市", "340500", "其他数据")));
        city.add((new ProvinceBean(0, "淮北市", "340600", "其他数据")));
        city.add((new ProvinceBean(0, "铜陵市", "340700", "其他数据")));
        city.add((new ProvinceBean(0, "安庆市", "340800", "其他数据")));
        city.add((new ProvinceBean(0, "黄山市", "341000", "其他数据")));
        city.add((new ProvinceBean(0, "滁州市", "341100", "其他数据")));
        city.add((new ProvinceBean(0, "阜阳市", "341200", "其他数据")));
        city.add((new ProvinceBean(0, "宿州市", "341300", "其他数据")));
        city.add((new ProvinceBean(0, "巢湖市", "341400", "其他数据")));
        city.add((new ProvinceBean(0, "六安市", "341500", "其他数据")));
        city.add((new ProvinceBean(0, "亳州市", "341600", "其他数据")));
        city.add((new ProvinceBean(0, "池州市", "341700", "其他数据")));
        city.add((new ProvinceBean(0, "宣城市", "341800", "其他数据")));
        return city;
    }

    /**
     * Index 10, 浙江省 "33": 11 entries, "330100" to "331100" in order.
     */
    private ArrayList<ProvinceBean> zejiang() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "杭州市", "330100", "其他数据")));
        city.add((new ProvinceBean(0, "宁波市", "330200", "其他数据")));
        city.add((new ProvinceBean(0, "温州市", "330300", "其他数据")));
        city.add((new ProvinceBean(0, "嘉兴市", "330400", "其他数据")));
        city.add((new ProvinceBean(0, "湖州市", "330500", "其他数据")));
        city.add((new ProvinceBean(0, "绍兴市", "330600", "其他数据")));
        city.add((new ProvinceBean(0, "金华市", "330700", "其他数据")));
        city.add((new ProvinceBean(0, "衢州市", "330800", "其他数据")));
        city.add((new ProvinceBean(0, "舟山市", "330900", "其他数据")));
        city.add((new ProvinceBean(0, "台州市", "331000", "其他数据")));
        city.add((new ProvinceBean(0, "丽水市", "331100", "其他数据")));
        return city;
    }

    /**
     * Index 9, 江苏省 "32": 13 entries, not in code order. 苏州市 "320500" is at inner index 1 and 徐州市
     * "320300" at index 10, so a position cannot be computed from a code.
     */
    private ArrayList<ProvinceBean> jiangsu() {
        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add((new ProvinceBean(0, "南京市", "320100", "其他数据")));
        city.add((new ProvinceBean(0, "苏州市", "320500", "其他数据")));
        city.add((new ProvinceBean(0, "无锡市", "320200", "其他数据")));
        city.add((new ProvinceBean(0, "常州市", "320400", "其他数据")));
        city.add((new ProvinceBean(0, "镇江市", "321100", "其他数据")));
        city.add((new ProvinceBean(0, "南通市", "320600", "其他数据")));
        city.add((new ProvinceBean(0, "泰州市", "321020", "其他数据")));
        city.add((new ProvinceBean(0, "扬州市", "321000", "其他数据")));
        city.add((new ProvinceBean(0, "盐城市", "320900", "其他数据")));
        city.add((new ProvinceBean(0, "连云港市", "320700", "其他数据")));
        city.add((new ProvinceBean(0, "徐州市", "320300", "其他数据")));
        city.add((new ProvinceBean(0, "淮安市", "320800", "其他数据")));
        city.add((new ProvinceBean(0, "宿迁市", "320881", "其他数据")));
        return city;
    }


    /**
     * Index 8, a single entry 上海市 "310000", the parent code "31" plus "0000", like the other
     * municipalities.
     */
    private ArrayList<ProvinceBean> shanghai() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        ProvinceBean cityBean = new ProvinceBean(0, "上海市", "310000", "其他数据");
        city.add(cityBean);

        return city;
    }

    /**
     * Index 7, 黑龙江省 "23": 13 entries. Twelve codes run from "230100" to "231200" in order, then
     * 大兴安岭地区 "232700" is at inner index 12.
     */
    private ArrayList<ProvinceBean> heilongjiang() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "哈尔滨市", "230100", "其他数据"));
        city.add(new ProvinceBean(0, "齐齐哈尔市", "230200", "其他数据"));
        city.add(new ProvinceBean(0, "鹤岗市", "230300", "其他数据"));
        city.add(new ProvinceBean(0, "双鸭山", "230400", "其他数据"));
        city.add(new ProvinceBean(0, "鸡西市", "230500", "其他数据"));
        city.add(new ProvinceBean(0, "大庆市", "230600", "其他数据"));
        city.add(new ProvinceBean(0, "伊春市", "230700", "其他数据"));
        city.add(new ProvinceBean(0, "佳木斯市", "230800", "其他数据"));
        city.add(new ProvinceBean(0, "七台河市", "230900", "其他数据"));
        city.add(new ProvinceBean(0, "牡丹江市", "231000", "其他数据"));
        city.add(new ProvinceBean(0, "黑河市", "231100", "其他数据"));
        city.add(new ProvinceBean(0, "绥化市", "231200", "其他数据"));

        city.add(new ProvinceBean(0, "大兴安岭地区", "232700", "其他数据"));

        return city;
    }

    /**
     * Index 6, 吉林省 "22": nine entries. Eight codes run from "220100" to "220800", then 延边朝鲜族自治州
     * "222400" is at inner index 8.
     */
    private ArrayList<ProvinceBean> jilin() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "长春市", "220100", "其他数据"));
        city.add(new ProvinceBean(0, "吉林市", "220200", "其他数据"));
        city.add(new ProvinceBean(0, "四平市", "220300", "其他数据"));
        city.add(new ProvinceBean(0, "辽源市", "220400", "其他数据"));
        city.add(new ProvinceBean(0, "通化市", "220500", "其他数据"));
        city.add(new ProvinceBean(0, "白山市", "220600", "其他数据"));
        city.add(new ProvinceBean(0, "松原市", "220700", "其他数据"));
        city.add(new ProvinceBean(0, "白城市", "220800", "其他数据"));

        city.add(new ProvinceBean(0, "延边朝鲜族自治州", "222400", "其他数据"));

        return city;
    }

    /**
     * Index 5, 辽宁省 "21": 14 entries, "210100" to "211400" in rising order.
     */
    private ArrayList<ProvinceBean> liaoling() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "沈阳市", "210100", "其他数据"));
        city.add(new ProvinceBean(0, "大连市", "210200", "其他数据"));
        city.add(new ProvinceBean(0, "鞍山市", "210300", "其他数据"));
        city.add(new ProvinceBean(0, "抚顺市", "210400", "其他数据"));
        city.add(new ProvinceBean(0, "本溪市", "210500", "其他数据"));
        city.add(new ProvinceBean(0, "丹东市", "210600", "其他数据"));
        city.add(new ProvinceBean(0, "锦州市", "210700", "其他数据"));
        city.add(new ProvinceBean(0, "营口市", "210800", "其他数据"));
        city.add(new ProvinceBean(0, "阜新市", "210900", "其他数据"));
        city.add(new ProvinceBean(0, "辽阳市", "211000", "其他数据"));
        city.add(new ProvinceBean(0, "盘锦", "211100", "其他数据"));
        city.add(new ProvinceBean(0, "铁岭市", "211200", "其他数据"));
        city.add(new ProvinceBean(0, "朝阳市", "211300", "其他数据"));
        city.add(new ProvinceBean(0, "葫芦岛市", "211400", "其他数据"));
        return city;
    }

    /**
     * Index 4, 内蒙古 "15": 12 entries, "150100" to "151200" in rising order.
     */
    private ArrayList<ProvinceBean> neimenggu() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        city.add(new ProvinceBean(0, "呼和浩特市", "150100", "其他数据"));
        city.add(new ProvinceBean(0, "包头市", "150200", "其他数据"));
        city.add(new ProvinceBean(0, "乌海市", "150300", "其他数据"));
        city.add(new ProvinceBean(0, "赤峰市", "150400", "其他数据"));
        city.add(new ProvinceBean(0, "呼伦贝尔市", "150500", "其他数据"));
        city.add(new ProvinceBean(0, "兴安盟", "150600", "其他数据"));
        city.add(new ProvinceBean(0, "通辽市", "150700", "其他数据"));
        city.add(new ProvinceBean(0, "锡林郭勒盟", "150800", "其他数据"));
        city.add(new ProvinceBean(0, "乌兰察布盟", "150900", "其他数据"));
        city.add(new ProvinceBean(0, "伊克昭盟", "151000", "其他数据"));
        city.add(new ProvinceBean(0, "巴彦淖尔盟", "151100", "其他数据"));
        city.add(new ProvinceBean(0, "阿拉善盟", "151200", "其他数据"));
        return city;
    }

    /**
     * Index 1, a single entry 天津市 "120000", so only inner index 0 exists for it.
     */
    private ArrayList<ProvinceBean> tianjin() {

        ArrayList<ProvinceBean> city = new ArrayList<>();

        ProvinceBean cityBean = new ProvinceBean(0, "天津市", "120000", "其他数据");
        city.add(cityBean);

        return city;
    }

    /**
     * Index 3, 山西省 "14": 11 entries in rising code order, from "140100" to "141100".
     */
    private ArrayList<ProvinceBean> shanxi() {
        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add(new ProvinceBean(0, "太原市", "140100", "其他数据"));
        city.add(new ProvinceBean(0, "大同市", "140200", "其他数据"));
        city.add(new ProvinceBean(0, "阳泉市", "140300", "其他数据"));
        city.add(new ProvinceBean(0, "长治市", "140400", "其他数据"));
        city.add(new ProvinceBean(0, "晋城市", "140500", "其他数据"));
        city.add(new ProvinceBean(0, "朔州市", "140600", "其他数据"));
        city.add(new ProvinceBean(0, "忻州市", "140700", "其他数据"));
        city.add(new ProvinceBean(0, "吕梁市", "140800", "其他数据"));
        city.add(new ProvinceBean(0, "晋中市", "140900", "其他数据"));
        city.add(new ProvinceBean(0, "临汾市", "141000", "其他数据"));
        city.add(new ProvinceBean(0, "运城市", "141100", "其他数据"));
        return city;
    }

    /**
     * Index 2: 11 entries in rising code order, "130100" to "131100".
     */
    private ArrayList<ProvinceBean> hebei() {

        ArrayList<ProvinceBean> city = new ArrayList<>();
        city.add(new ProvinceBean(0, "石家庄市", "130100", "其他数据"));
        city.add(new ProvinceBean(1, "唐山市", "130200", "其他数据"));
        city.add(new ProvinceBean(1, "秦皇岛市", "130300", "其他数据"));
        city.add(new ProvinceBean(1, "邯郸市", "130400", "其他数据"));
        city.add(new ProvinceBean(1, "邢台市", "130500", "其他数据"));
        city.add(new ProvinceBean(1, "保定市", "130600", "其他数据"));
        city.add(new ProvinceBean(1, "张家口市", "130700", "其他数据"));
        city.add(new ProvinceBean(1, "承德市", "130800", "其他数据"));
        city.add(new ProvinceBean(1, "沧州市", "130900", "其他数据"));
        city.add(new ProvinceBean(1, "廊坊市", "131000", "其他数据"));
        city.add(new ProvinceBean(1, "衡水市", "131100", "其他数据"));
        return city;
    }

    /**
     * Returns the field itself, not a copy. A caller that adds or removes entries changes this
     * instance and can break the index pairing with getOptions2Items.
     */
    public ArrayList<ProvinceBean> getOptions1Items() {
        return options1Items;
    }

    /**
     * Also the live list: outer index i matches getOptions1Items index i, and each inner list is
     * the same object its per-area method built, so edits made through it persist.
     */
    public ArrayList<ArrayList<ProvinceBean>> getOptions2Items() {
        return options2Items;
    }


}
