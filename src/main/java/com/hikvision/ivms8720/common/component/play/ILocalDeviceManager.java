/*
 * Declares a manager for locally stored Camera devices and their LocalChannel entries: adding,
 * updating, deleting and looking them up by database ID or serial number. It also declares
 * register and unregister pairs for three change listeners, each with one callback that carries
 * the changed device or channel.
 */
package com.hikvision.ivms8720.common.component.play;

import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.resource.bean.Camera;

import java.util.ArrayList;

public interface ILocalDeviceManager {

  /**
   * Each register method has a matching unregister method that takes the same listener type.
   */
  void registerOnDeviceNameListener(OnDeviceNameListener onDeviceNameListener);
  void unregisterOnDeviceNameListener(OnDeviceNameListener onDeviceNameListener);
  void registerOnChannelNameListener(OnChannelNameListener onChannelNameListener);
  void unregisterOnChannelNameListener(OnChannelNameListener onChannelNameListener);
  void registerOnChannelEnableListener(OnChannelEnableListener onChannelEnableListener);
  void unregisterOnChannelEnableListener(OnChannelEnableListener onChannelEnableListener);

  boolean updateDevice(Camera device, boolean isDBUpdate);
  boolean updateChannel(LocalChannel channel);
  boolean updateChannelWithName(LocalChannel channel);
  boolean updateChannelWithEnable(LocalChannel channel);
  boolean deleteDevice(long deviceDBId);
  boolean addChannel(LocalChannel channel);
  boolean addDevice(Camera device);
  ArrayList<Camera> addDevice(ArrayList<Camera> devices);
  boolean isDeviceCanAdd(Camera element);
  ArrayList<Camera> getAllDeviceWithClone();
  Camera queryDeviceWithDeviceDBId(long deviceDBId);
  Camera queryDeviceWithDeviceSerialNo(String deviceSerialNo);
  int deviceSize();
  boolean isExistDeviceOpenCloudMessage();

  public interface OnDeviceNameListener {
    void onDeviceNameChange(Camera device);
  }

  public interface OnChannelNameListener {
    void onChannelNameChange(LocalChannel channel);
  }

  public interface OnChannelEnableListener {
    void onChannelEnableChange(LocalChannel channel);
  }
}
