/*
 * Holds app-wide static constants: preference-style string keys, a log tag, a folder path on
 * external storage, and string arrays for currency and app lists. In most arrays, each entry joins
 * a display name and a value with one colon, and no name contains a colon itself, so an entry
 * splits cleanly at its single colon. mApps holds bare names, and each of them also appears as the
 * name part of an mAppIcon entry and an mAppClass entry, so these arrays can be joined by name
 * rather than by position.
 */
package com.brariria;

import android.os.Environment;

public class Constants {

    /**
     * Each of these keys has its own name as its value, which keeps them distinct from one
     * another.
     */
    public static final String FINANCIAL_CALCULATORS_KEY = "FINANCIAL_CALCULATORS_KEY";
    public static final String BRARIRIA = "BRARIRIA";
    public static final String UNIT = "UNIT";
    /**
     * The log tag's value differs from its constant name.
     */
    public static final String TAG = "DEV";
    public static final String CURRENCY_BASE = "CURRENCY_BASE";
    public static final String CURRENCY_BASE_AMOUNT = "CURRENCY_BASE_AMOUNT";
    public static final String SORTED_APP = "SORTED_APP";
    public static final String DEFAULT_APP = "DEFAULT_APP";
    public static final String TRADE_IN_TAX_KEY = "TRADE_IN_TAX_KEY";
    /**
     * Built once, when the class is first initialized, from the external storage path; a storage
     * root of "/sdcard" gives "/sdcard/financialCalculators".
     */
    public static final String SDCARD_EM = Environment
            .getExternalStorageDirectory().getPath()
            + "/financialCalculators";
    
    /**
     * Each entry is "display name:three-letter code"; after USD and EUR, entries are mostly
     * ordered by code.
     */
    public static final String currencyNames[] = { "U.S. Dollar:USD",
        "Euro:EUR", "UAE Dirham:AED", "Albanian Lek:ALL",
        "Neth Antilles Guilder:ANG", "Argentine Peso:ARS",
        "Australian Dollar:AUD", "Aruba Florin:AWG", "Barbados Dollar:BBD",
        "Bangladesh Taka:BDT", "Bulgarian Lev:BGN", "Bahreini Dinar:BHD",
        "Burundi Franc:BIF", "Bermuda Dollar:BMD",
        "Brunei Dollar:BND", "Bolivian Boliviano:BOB", "Brazilian Real:BRL",
        "Bahamian Dollar:BSD", "Bhutan Ngultrum:BTN", "Botswana Pula:BWP",
        "Belarus Rouble:BYR", "Belize Dollar:BZD", "Canadian Dollar:CAD",
        "Swiss Franc:CHF", "Chilean Peso:CLP", "Chinese Yuan:CNY",
        "Colombian Peso:COP", "Costa Rica Colon:CRC", "Cuban Peso:CUP",
        "Czech Koruna:CZK", "Dijibouti Franc:DJF", "Danish Krone:DKK",
        "Dominican Peso:DOP", "Algerian Dinar:DZD", "Equador Sucre:ECS",
        "Estonian Kroon:EEK", "Egyptian Pound:EGP", "Eritrea Nakfa:ERN",
        "Ethopian Birr:ETB", "Fiji Dollar:FJD", "Falkland Island Pound:FKP",
        "British Pound:GBP", "Ghanian Cedi:GHC", "Gibraltar Pound:GIP",
        "Gambian Dalasi:GMD", "Guinea Franc:GNF", "Guatemala Quetzal:GTQ",
        "Guyana Dollar:GYD", "Honduras Lempira:HNL", "Hong Kong Dollar:HKD",
        "Croatian Kuna:HRK", "Haiti Gourde:HTG", "Hungarian Forint:HUF",
        "Indonesian Rupiah:IDR", "Israeli Shekel:ILS", "Indian Rupee:INR",
        "Iraqui Dinar:IQD", "Iran Rial:IRR", "Iceland Krona:ISK",
        "Jamaican Dollar:JMD", "Jordanian Dinar:JOD", "Japanese Yen:JPY",
        "Kenyan Shilling:KES", "Cambodia Riel:KHR", "Comoros Franc:KMF",
        "Korean Won:KRW", "Kuwaiti Dinar:KWD", "Cayman Islands Dollar:KYD",
        "Kazakhstan Tenge:KZT", "Lao Kip:LAK", "Lebanese Pound:LBP",
        "Sri Lanka Rupee:LKR", "Liberian Dollar:LRD", "Lesoto Loti:LSL",
        "Lithuanian Lita:LTL", "Latvian Lat:LVL", "Libyan Dinar:LYD",
        "Moroccan Dirham:MAD", "Moldovan Leu:MDL", "Macedonian Denar:MKD",
        "Myanmar Kyat:MMK", "Mongolian Tukrik:MNT", "Macau Pataca:MOP",
        "Mauritania Ougulya:MRO", "Maltese Lira:MTL", "Mauritius Rupee:MUR",
        "Maledives Rufiyaa:MVR", "Malawi Kwacha:MWK", "Mexican Peso:MXN",
        "Malaysian Ringgit:MYR", "Namibian Dollar:NAD", "Nigerian Naira:NGN",
        "Nicaragua Cordoba:NIO", "Norwegian Krone:NOK", "Nepalese Rupee:NPR",
        "North Korean Won:KPW", "New Zealand Dollar:NZD", "Omani Rial:OMR",
        "Panama Balboa:PAB", "Peruvian Nuevo Sol:PEN",
        "Papua New Guinea Kina:PGK", "Philippine Peso:PHP",
        "Pakistani Rupee:PKR", "Polish Zloty:PLN", "Paraquayan Guarani:PYG",
        "Qatar Rial:QAR", "Romanian New Leu:RON", "Russian Roubel:RUB",
        "Rwanda Franc:RWF", "Saudi Arabian Riyal:SAR",
        "Solomon Islands Dollar:SBD", "Seychelles Rupee:SCR",
        "Sudanese Pound:SDG", "Swedish Krona:SEK", "Singapore Dollar:SGD",
        "St Helena Pound:SHP", "Slovenian Tolar:SIT", "Slovak Koruna:SKK",
        "Sierra Leone Leone:SLL", "Somali Shilling:SOS",
        "Sao Tome Dobra:STD", "El Salvador Colon:SVC", "Syrian Pound:SYP",
        "Swaziland Lilageni:SZL", "Thai Baht:THB", "Tunisian Dinar:TND",
        "Tonga Pa'ang:TOP", "Turkish Lira:TRY", "Trinidad & Tobago Dollar:TTD",
        "Taiwan Dollar:TWD", "Tanzanian Shilling:TZS",
        "Ukraine Hryvnia:UAH", "Ugandan Shilling:UGX", "Uruguayan New Peso:UYU",
        "Venezuelan Bolivar:VEB", "Vietnam Dong:VND", "Vanuatu Vatu:VUV",
        "Samoa Tala:WST", "CFA Franc BEAC:XAF", "Silver Ounces:XAG",
        "Aluminium Ounces:XAL", "Gold Ounces:XAU",
        "East Caribbean Dollar:XCD", "CFA Franc BCEAO:XOF",
        "Paladium Ounces:XPD", "Pacific Franc:XPF", "Platinum Ounces:XPT",
        "Yemen Riyal:YER", "South African Rand:ZAR", "Zambian Kwacha:ZMK",
        "Zimbabwe Dollar:ZWD" };
    
    
    /**
     * A shorter default list whose every entry matches an entry of currencyNames exactly, so the
     * two can be compared as plain strings.
     */
    public static final String defaultCurrencyNames[] = { "U.S. Dollar:USD",
        "Euro:EUR", "Australian Dollar:AUD", 
        "Brazilian Real:BRL",
        "Canadian Dollar:CAD", "Swiss Franc:CHF", "Chinese Yuan:CNY", 
        "British Pound:GBP", "Hong Kong Dollar:HKD",
        "Israeli Shekel:ILS",
        "Indonesian Rupiah:IDR", "Indian Rupee:INR", "Japanese Yen:JPY", 
        "Korean Won:KRW", 
        "Mexican Peso:MXN", "Malaysian Ringgit:MYR", 
         "Singapore Dollar:SGD",
         "Taiwan Dollar:TWD"};

    
    public static final String[] mApps = { "Calculator",
            "Currency Converter", "Tip Calculator", 
            "Discount Calculator", "Barcode Scanner",
            "Unit Conversion", "Date Calculation", "Timer and Stop Watch",
            "Ruler", "Flashlight", "Mirror", "Magnifier", "Compass",
            "World Clock"};   
    /**
     * Entries are "app name:number" and follow a different order from mApps, so values must be
     * found by name, not by index.
     */
    public static final String[] mAppIcon = { "Currency Converter:2130837633",
        "Tip Calculator:2130837644", "Calculator:2130837631",
        "Timer and Stop Watch:2130837643", "Unit Conversion:2130837673"
            , "Discount Calculator:2130837641", "Barcode Scanner:2130837629",
        "Date Calculation:2130837630",  "Ruler:2130837640", 
        "Flashlight:2130837614", "Mirror:2130837639", "Magnifier:2130837638",
        "Compass:2130837632", "World Clock:2130837645"};
    /**
     * The part after the colon is a class name, either a bare name such as "CompassMainActivity"
     * or a fully qualified one such as "com.android.calculator2.Calculator"; two names here, TVM
     * Calculator and Compound Interest Calculator, are not in mApps.
     */
    public static final String[] mAppClass = { "TVM Calculator:TVMCalculator",
        "Currency Converter:CurrencyConverter", "Date Calculation:DateTabFrame",
        "Compound Interest Calculator:InterestCalculator", "Tip Calculator:TipCalculator", 
        "Calculator:com.android.calculator2.Calculator", "Discount Calculator:SalesTaxCalculator",
        "Barcode Scanner:com.google.zxing.client.android.CaptureActivity", 
        "Unit Conversion:UnitConversion", "Timer and Stop Watch:TimeTabFrame",
        "Ruler:RulerMainActivity", "Flashlight:FlashLightActivity",
        "Mirror:MirrorActivity", "Magnifier:CameraActivity",
        "Compass:CompassMainActivity", "World Clock:com.brariria.worldclock.MainActivity"};
}
