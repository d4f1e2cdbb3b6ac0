/*
 * Event carrying a login source string, with the known values SHARE and TOUR held as constants in
 * the nested FROM_TYPE.
 */
package com.telvora.travel.vo.event;

public class WxAuthLoginEvent {

    public String from = "";

    public WxAuthLoginEvent(String from){
        this.from = from;
    }

    /**
     * 来源
     */
    public interface FROM_TYPE{
        //分享
        String SHARE = "SHARE";
        //游览
        String TOUR = "TOUR";
    }
}
