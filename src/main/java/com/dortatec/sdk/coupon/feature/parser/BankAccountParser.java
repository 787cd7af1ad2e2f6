/*
 * Turns a JSON object into a BankAccount through the JsonParser interface. parse only forwards to
 * the typed parseBankAccount, which reads four string fields.
 */
package com.dortatec.sdk.coupon.feature.parser;

import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.http.JsonHelper;
import com.dortatec.sdk.http.JsonParser;

public class BankAccountParser implements JsonParser {

  /**
   * The class has no fields, so this one shared instance can serve every caller.
   */
  public static final BankAccountParser instance = new BankAccountParser();

  @Override
  public Object parse(JSONObject obj) {
    return parseBankAccount(obj);
  }

  public BankAccount parseBankAccount(JSONObject object) {
    final String name = JsonHelper.getStringOrEmpty(object, "name");
    final String bank = JsonHelper.getStringOrEmpty(object, "bank");
    final String account = JsonHelper.getStringOrEmpty(object, "account");
    final String mobile = JsonHelper.getStringOrEmpty(object, "mobile");
    // Arguments go in name, bank, account, mobile order; all are Strings, so a swap would still
    // compile.
    return new BankAccount(name,bank,account,mobile);
  }

}
