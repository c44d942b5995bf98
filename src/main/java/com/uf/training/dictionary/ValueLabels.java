/*
 * Turns stored code strings back into the Chinese labels shown to users, the reverse of the option
 * lists. Most decoders parse with Integer.parseInt and compare the number against fixed codes, so
 * a null or non-numeric argument throws NumberFormatException; characterLabel and needLabel
 * instead catch that and return an empty string. Unknown numbers fall back to a per-method
 * default, which is an empty string for status and source but a real label such as 男, 待审核 or 其他
 * elsewhere. formatCharacters and formatNeeds decode comma-separated code lists and join the
 * labels they find.
 */
package com.uf.training.dictionary;

public class ValueLabels {

  public static String customerStatusLabel(String status) {

    Integer id = Integer.parseInt(status);
    if(id==null){
      return "";
    }

    if(id==1){
      return "潜在客户";
    }
    if (id == 2) {
      return "正式客户";
    }
    if (id == 3) {
      return "无效客户";
    }
    return "";
  }

  public static String genderLabel(String gender) {
    Integer id = Integer.parseInt(gender);
    if(id==null){
      return "男";
    }
    if(id==1){
      return "男";
    }
    if (id == 2) {
      return "女";
    }

    return "男";
  }

  /**
   * Returns 身份证 for every code that parses, matching the single entry in idTypeOptions.
   */
  public static String idCardLabel(String cardType) {
    Integer id = Integer.parseInt(cardType);
    if(id==null){
      return "身份证";
    }
    if(id==1){

    }

    return "身份证";
  }

  /**
   * Splits on commas and appends " #label#" for each piece that decodes, skipping unknown or blank
   * pieces; for "1,x,3" the result is " #开朗活泼# #自信#", with a leading space. A null argument throws
   * on split.
   */
  public static String formatCharacters(String characters){
    String[] listStr = characters.split(",");
    String returnString = "";

    for(String s : listStr){
      String label = characterLabel(s);

      if(!label.equals("")) {
        returnString = returnString +" #"+ label+"#";
      }
    }

    return returnString;

  }

  /**
   * Any parse failure, including an empty piece from a list like "1,,2", is caught and yields an
   * empty string, which the format methods treat as a piece to skip.
   */
  public static String characterLabel(String character) {

    Integer id = 0;
    try {
      id = Integer.parseInt(character);
    }catch (Exception e){
      return "";
    }

    if(id==null){
      return "";
    }
    switch (id){
      case 1:return "开朗活泼";
      case 2:return "沉着内敛";
      case 3:return "自信";
      case 4:return "犹豫";
      case 5:return "严谨";
      case 6:return "粗心";
      case 7:return "友善";
      case 8:return "冷淡";
      case 9:return "行动果断";
      case 10:return "做事拖延";
    }
    return "";

  }

  /**
   * Works like formatCharacters but decodes with needLabel: "2,15" gives " #减肥# #职业养成#".
   */
  public static String formatNeeds(String needs){

    String[] listStr = needs.split(",");
    String returnString = "";

    for(String s : listStr){
      String label = needLabel(s);
      if(!label.equals("")) {
        returnString = returnString +" #"+ label+"#";
      }
    }

    return returnString;

  }

  public static String needLabel(String need) {
    Integer id = 0;
    try {
      id = Integer.parseInt(need);
    }catch (Exception e){
      return "";
    }
    if(id==null){
      return "";
    }
    switch (id){
      case 1:return "增高";
      case 2:return "减肥";
      case 3:return "健壮";
      case 4:return "协调性";
      case 5:return "注意力";
      case 6:return "意志力";
      case 7:return "自控力";
      case 8:return "胆量";
      case 9:return "合作力";
      case 10:return "表达力";
      case 11:return "理解力";
      case 12:return "感受力";
      case 13:return "兴趣养成";
      case 14:return "特长养成";
      case 15:return "职业养成";
    }
    return "";

  }


  public static String sourceLabel(String source)
  {
    Integer id = Integer.parseInt(source);
    if(id==null){
      return "";
    }
    if(id==1){
      return "好友推荐";
    }
    if(id==2){
      return "宣传单页";
    }
    if(id==3){
      return "互联网";
    }
    if(id==4){
      return "外乎电话";
    }
    if(id==5){
      return "客户外呼";
    }
    if(id==6){
      return "其他";
    }

//    1好友推荐，2宣传单页，3互联网，4外乎电话，5客户外呼, 6其他

    return "";
  }

  //是否完成1未完成，2已完成，3已过期

  public static String appointmentStatusLabel(String isComplete) {
    // Codes 1 to 3 map to not done, done and expired; any other number falls back to 未完成.
    Integer id = Integer.parseInt(isComplete);
    if(id==null){
      return "未完成";
    }
    if(id==1){
      return "未完成";
    }
    if(id==2){
      return "已完成";
    }
    if(id==3){
      return "已过期";
    }
    return "未完成";
  }

  public static String reviewStatusLabel(String status){
    Integer id = Integer.parseInt(status);
    if(id==null){
      return "待审核";
    }

    if(id==1){
      return "待审核";
    }
    if(id==2){
      return "已通过";
    }
    if(id==3){
      return "已退回";
    }
    if(id==4){
      return "已过期";
    }
    if(id==5){
      return "作废";
    }

    return  "待审核";
  }

  public static String paymentTypeLabel(String type) {
    Integer id = Integer.parseInt(type);
    if(id==null){
      return "其他";
    }
    if(id==1){
      return "微信";
    }
    if(id==2){
      return "支付宝";
    }
    if(id==3){
      return "银行卡";
    }
    if(id==4){
      return "其他";
    }
    return "其他";
  }

  public static String educationLabel(String eduLabel) {
    Integer id = Integer.parseInt(eduLabel);
    if(id==null){
      return "初级";
    }

    if(id==1){
      return "初级";
    }
    if(id==2){
      return "中级";
    }
    if(id==3){
      return "高级";
    }
    if(id==4){
      return "精英";
    }

    // Numbers outside 1 to 4 give 其他, a label with no matching entry in educationLevelOptions.
    return "其他";
  }
}
