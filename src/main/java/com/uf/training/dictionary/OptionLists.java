/*
 * Builds the fixed choice lists that the form dropdowns show, each as BottomItem entries pairing a
 * display title with the string value stored for it. Every method creates and fills a new
 * ArrayList on each call, so a caller can reorder or edit the returned list without affecting
 * later calls. Most numeric codes here line up with the decoders in ValueLabels, for example
 * gender "1" and "2" or payment "1" to "4".
 */
package com.uf.training.dictionary;

import com.uf.form.bottomdialog.bean.BottomItem;

import java.util.ArrayList;
import java.util.List;

public class OptionLists {


  /**
   * Values "1" and "2" are the codes that genderLabel turns back into titles; subtitles are set to
   * empty strings here and in the next two lists, while the later lists leave them unset.
   */
  public static List<BottomItem> genderOptions() {
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem bottomItem = new BottomItem();
    bottomItem.setTitle("男");
    bottomItem.setValue("1");
    bottomItem.setSubtitle("");
    bottomItems.add(bottomItem);
    BottomItem bottomItem1 = new BottomItem();
    bottomItem1.setTitle("女");
    bottomItem1.setValue("2");
    bottomItem1.setSubtitle("");
    bottomItems.add(bottomItem1);
    return bottomItems;
  }

  /**
   * Holds a single entry, so the ID type dropdown only ever offers code "1".
   */
  public static List<BottomItem> idTypeOptions() {
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem bottomItem = new BottomItem();
    bottomItem.setTitle("身份证");
    bottomItem.setValue("1");
    bottomItem.setSubtitle("");
    bottomItems.add(bottomItem);
    return bottomItems;
  }

  /**
   * Codes go from "1" to "3": code "2", which customerStatusLabel decodes as 正式客户, is not offered
   * as a choice here.
   */
  public static List<BottomItem> customerTypeOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem b = new BottomItem();
    b.setTitle("潜在客户");
    b.setValue("1");
    b.setSubtitle("");
    bottomItems.add(b);

    BottomItem bbb = new BottomItem();
    bbb.setTitle("无效客户");
    bbb.setValue("3");
    bbb.setSubtitle("");
    bottomItems.add(bbb);
    return bottomItems;
  }

  /**
   * Each grade uses the same letter as title and value, so the stored value is the letter itself
   * rather than a numeric code.
   */
  public static List<BottomItem> gradeOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem b = new BottomItem();
    b.setTitle("A");
    b.setValue("A");
    bottomItems.add(b);

    BottomItem bb = new BottomItem();
    bb.setTitle("B");
    bb.setValue("B");
    bottomItems.add(bb);

    BottomItem bbb = new BottomItem();
    bbb.setTitle("C");
    bbb.setValue("C");
    bottomItems.add(bbb);
    return bottomItems;
  }

  /**
   * Codes "1" to "6" in order; sourceLabel decodes the same six codes back to labels.
   */
  public static List<BottomItem> referralSourceOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem b = new BottomItem();
    b.setTitle("好友推荐");
    b.setValue("1");
    bottomItems.add(b);
    BottomItem bb = new BottomItem();
    bb.setTitle("宣传单页");
    bb.setValue("2");
    bottomItems.add(bb);

    BottomItem b3 = new BottomItem();
    b3.setTitle("互联网");
    b3.setValue("3");
    bottomItems.add(b3);
    BottomItem b4 = new BottomItem();
    b4.setTitle("外呼电话");
    b4.setValue("4");
    bottomItems.add(b4);

    BottomItem b5 = new BottomItem();
    b5.setTitle("客服外呼");
    b5.setValue("5");
    bottomItems.add(b5);

    BottomItem b6 = new BottomItem();
    b6.setTitle("其他");
    b6.setValue("6");
    bottomItems.add(b6);
    return bottomItems;
  }

  /**
   * Codes "1" to "4"; paymentTypeLabel maps "4", and also any number outside that range, to 其他.
   */
  public static List<BottomItem> paymentOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();
    BottomItem b =new BottomItem();
    b.setTitle("微信");
    b.setValue("1");
    bottomItems.add(b);

    BottomItem b1 =new BottomItem();
    b1.setTitle("支付宝");
    b1.setValue("2");
    bottomItems.add(b1);
    BottomItem b2 =new BottomItem();
    b2.setTitle("银行卡");
    b2.setValue("3");
    bottomItems.add(b2);
    BottomItem b3 =new BottomItem();
    b3.setTitle("其他");
    b3.setValue("4");
    bottomItems.add(b3);
    return bottomItems;
  }

  /**
   * Codes "1" to "4", ordered from the lowest level to the highest; educationLabel decodes them.
   */
  public static List<BottomItem> educationLevelOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();

    BottomItem b =new BottomItem();
    b.setTitle("初级");
    b.setValue("1");
    bottomItems.add(b);

    BottomItem b1 =new BottomItem();
    b1.setTitle("中级");
    b1.setValue("2");
    bottomItems.add(b1);

    BottomItem b2 =new BottomItem();
    b2.setTitle("高级");
    b2.setValue("3");
    bottomItems.add(b2);

    BottomItem b3 =new BottomItem();
    b3.setTitle("精英");
    b3.setValue("4");
    bottomItems.add(b3);

    return bottomItems;
  }

  /**
   * Unlike the numeric lists, each value is the Chinese title text itself, so a saved selection
   * reads the same as what was shown.
   */
  public static List<BottomItem> relationOptions(){
    List<BottomItem> bottomItems = new ArrayList<>();

    BottomItem b1 =new BottomItem();
    b1.setTitle("爸爸");
    b1.setValue("爸爸");
    bottomItems.add(b1);

    BottomItem b2 =new BottomItem();
    b2.setTitle("妈妈");
    b2.setValue("妈妈");
    bottomItems.add(b2);


    BottomItem b3 =new BottomItem();
    b3.setTitle("爷爷");
    b3.setValue("爷爷");
    bottomItems.add(b3);


    BottomItem b4 =new BottomItem();
    b4.setTitle("奶奶");
    b4.setValue("奶奶");
    bottomItems.add(b4);

    BottomItem b5 =new BottomItem();
    b5.setTitle("姥爷");
    b5.setValue("姥爷");
    bottomItems.add(b5);

    BottomItem b6 =new BottomItem();
    b6.setTitle("姥姥");
    b6.setValue("姥姥");
    bottomItems.add(b6);

    BottomItem b7 =new BottomItem();
    b7.setTitle("其他");
    b7.setValue("其他");
    bottomItems.add(b7);

    return bottomItems;
  }


}
