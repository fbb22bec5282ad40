/*
 * Logout message for the MAG server, written by Simple XML as a root element named MagMessage. It
 * holds Version, Sequence, CommandType, Command and a Params element carrying the session ID.
 * Unlike the login beans every element is required, so all five fields must be set before writing
 * and present when reading.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MagMessage")
public class LogoutMAGRequest {

    @Element
    private String Version;
    @Element
    private String Sequence;
    @Element
    private String CommandType;
    @Element
    private String Command;
    /**
     * Written under the field name Params as a nested element holding the SID.
     */
    @Element
    private LogoutReqMagData Params;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String sequence) {
        Sequence = sequence;
    }

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String commandType) {
        CommandType = commandType;
    }

    public String getCommand() {
        return Command;
    }

    public void setCommand(String command) {
        Command = command;
    }

    public LogoutReqMagData getParams() {
        return Params;
    }

    public void setParams(LogoutReqMagData params) {
        Params = params;
    }

    @Override
    public String toString() {
        return "LogoutMAGRequest [Version=" + Version + ", Sequence=" + Sequence
                + ", CommandType=" + CommandType + ", Command=" + Command
                + ", Params=" + Params + "]";
    }


}
