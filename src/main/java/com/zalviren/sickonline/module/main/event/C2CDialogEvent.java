package com.zalviren.sickonline.module.main.event;

/**
 * A doctor's 1V1 video invite: the room to join and the doctor (IM account, name, avatar) who sent it.
 */
public class C2CDialogEvent {

    private String roomId;
    private String hostId;
    private String image;
    private String name;

    public C2CDialogEvent(String roomId, String hostId, String image, String name) {
        this.roomId = roomId;
        this.hostId = hostId;
        this.image = image;
        this.name = name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
