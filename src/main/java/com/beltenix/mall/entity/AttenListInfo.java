/*
 * Mutable bean of five String fields, each with a plain getter and setter and no checks, so a
 * field stays null until it is set. myUserId is kept apart from id, attUserId, userName and
 * headImg, which together describe one listed user.
 */
package com.beltenix.mall.entity;

public class AttenListInfo {
    private String myUserId;
 public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    private String id;
    private String attUserId;
    private String userName;
    private String headImg;

 public String getId() {
  return id;
 }

 public void setId(String id) {
  this.id = id;
 }

 public String getAttUserId() {
  return attUserId;
 }

 public void setAttUserId(String attUserId) {
  this.attUserId = attUserId;
 }

 public String getUserName() {
  return userName;
 }

 public void setUserName(String userName) {
  this.userName = userName;
 }

 public String getHeadImg() {
  return headImg;
 }

 public void setHeadImg(String headImg) {
  this.headImg = headImg;
 }

}
