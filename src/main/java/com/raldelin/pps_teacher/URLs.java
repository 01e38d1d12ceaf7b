/*
 * Holds the login endpoint address as a compile-time constant.
 */
package com.raldelin.pps_teacher;

class URLs {
    static final String URL_LOGIN = "https://portal.example/oasis/api/login.php";
 }
