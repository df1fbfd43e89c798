/*
 * Sends the number, the verification code and the new password for a password reset. Each setter
 * stores its value unchanged, and the outcome comes back in BaseNet's code.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 找回密码
 */
public class PasswordRevert extends BaseNet {
    private String bindnumber;
    private String verificationcode;
    private String newpassword;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
