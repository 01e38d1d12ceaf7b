package com.raldelin.pps_teacher;

class URLs {
    static final String URL_LOGIN = "http://portal.example/oasis/api/login.php";
 }
