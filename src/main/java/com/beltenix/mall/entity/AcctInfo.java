package com.beltenix.mall.entity;

/**
 * One account of a user; the personal centre reads the balance straight from the reply.
 */
public class AcctInfo {
}
