/*
 * Runs the cloud camera screens of More end to end under Robolectric against the stub platform
 * server. Each test begins at openDeviceList, which logs in, waits for the background cloud login
 * and clears the queue of started activities. It then drives the screens with AppRun, following
 * each started activity in turn. QR codes are drawn into 300 by 300 frames and fed to the scan
 * screen's decoder. The account screen is always waited on until it lists two accounts, and rows 0
 * and 1 stand for the first and second. Static state is shared across tests:
 * Constants.ISEZVIZLOGIN is cleared before each login, and EzvizBussiness.ezvizQrcodeDeviceInfo
 * holds the last accepted scan.
 */
package com.hikvision.ivms8720.ezdevice;

import static com.hikvision.ivms8720.AppRun.click;
import static com.hikvision.ivms8720.AppRun.type;
import static com.hikvision.ivms8720.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.google.zxing.encoding.EncodingHandler;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.hikvision.ivms8720.AppRun;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.main.MainActivity;
import com.hikvision.ivms8720.selectstore.StoreListAdapter;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.PlatformServer;

/** The cloud cameras of More: list, add by QR code or serial number, Wi-Fi, store, NVR, background login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EzDeviceTest {

    /**
     * Login, More, the device list (which empties the phone's list the first time in a process). Waits for the
     * background cloud login of the start, which would otherwise log in to the first account later.
     */
    private static DeviceListActivity openDeviceList() throws Exception {
        // The flag is cleared first, so the wait below can only end on this run's login and not on
        // one left set by an earlier test.
        Constants.ISEZVIZLOGIN = false;
        MainActivity main = AppRun.loginAs("admin", "Abc12345");
        waitFor(() -> Constants.ISEZVIZLOGIN);
        // Drains every activity started so far, so the follow after the More taps gets the device
        // list and not a screen started during login.
        while (AppRun.nextStarted() != null) {
            continue;
        }
        click(main, R.id.lin_navi_more);
        click(main, R.id.rl_qrcode_ezviz);
        return AppRun.follow(DeviceListActivity.class);
    }

    private static ListView rows(DeviceListActivity list) {
        // The pull-to-refresh view wraps the real ListView. Its adapter has an extra first item,
        // which is why row and listAfterAdding offset by one.
        return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The device list's "+" and the scan screen, given a frame holding the QR text. */
    private static EzvizQrcodeScanActivity scan(DeviceListActivity list, String qr) throws Exception {
        click(list, R.id.title_ic_right);
        EzvizQrcodeScanActivity scan = AppRun.follow(EzvizQrcodeScanActivity.class);
        // The same 300 size goes to the encoder and the decoder. decodeFrame must report that it
        // read a code before the looper is idled.
        assertTrue(scan.decodeFrame(EncodingHandler.createQRCodeFrame(qr, 300), 300, 300));
        AppRun.idle();
        return scan;
    }

    /** On the account screen: waits for the accounts, taps the row of the account and logs in. */
    private static void loginWith(EzvizAccountListActivity accounts, int row) throws Exception {
        final ListView list = (ListView) accounts.findViewById(R.id.listview_ezviz_accounts);
        // The adapter may not exist yet when the screen opens, so the null test keeps the wait
        // from throwing. The wait then needs exactly two account rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Clicks with no view, passing row as both the position and the id.
        list.performItemClick(null, row, row);
        click(accounts, R.id.btn_login_to_ezviz_account);
    }

    /** Waits for the device list that the app opens after an add, builds it and waits for its rows. */
    private static DeviceListActivity listAfterAdding(int count) throws Exception {
        DeviceListActivity list = AppRun.followWhenStarted(DeviceListActivity.class);
        final ListView rows = rows(list);
        // count devices show as count + 1 adapter items, because of the extra first item.
        waitFor(() -> rows.getAdapter().getCount() == count + 1);
        return list;
    }

    private static DeviceListItem row(DeviceListActivity list, int index) {
        return (DeviceListItem) rows(list).getAdapter().getItem(index + 1);
    }

    /** Adds a device by scanning its QR code, logged in to the first cloud account; returns the new list. */
    private static DeviceListActivity addByQrCode(DeviceListActivity list, String serial, String code, String model,
            int count) throws Exception {
        // The QR text is HIK, the serial, the verify code and the model, each separated by CRLF.
        EzvizQrcodeScanActivity scan = scan(list, "HIK\r\n" + serial + "\r\n" + code + "\r\n" + model);
        // A valid code finishes the scan screen at once, before the account screen is followed.
        assertTrue(scan.isFinishing());
        loginWith(AppRun.follow(EzvizAccountListActivity.class), 0);
        return listAfterAdding(count);
    }

    @Test
    public void aCameraAddedByItsQrCodeIsListed() throws Exception {
        DeviceListActivity list = openDeviceList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
        AppRun.screenshot(list, "ezdevice_list_empty");
        EzvizQrcodeScanActivity scan = scan(list, "HIK\r\n100000001\r\nABCDEF\r\nCS-C6-3WFR");
        AppRun.screenshot(scan, "ezdevice_scan");
        EzvizAccountListActivity accounts = AppRun.follow(EzvizAccountListActivity.class);
        assertEquals("100000001", ((TextView) accounts.findViewById(R.id.ezviz_device_txt)).getText().toString());
        final ListView accountRows = (ListView) accounts.findViewById(R.id.listview_ezviz_accounts);
        waitFor(() -> accountRows.getAdapter() != null && accountRows.getAdapter().getCount() == 2);
        AppRun.screenshot(accounts, "ezdevice_accounts");
        loginWith(accounts, 0);

        // A count of 1 waits until the one new camera is listed.
        list = listAfterAdding(1);
        assertEquals(accounts.getString(R.string.added_camera_success_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("100000001", row(list, 0).deviceSerialNumber);
        assertEquals(DeviceListItem.DEVICE_TYPE_CAMERA, row(list, 0).deviceType);
        assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());
        AppRun.screenshot(list, "ezdevice_list");
    }

    @Test
    public void theRefreshHeaderClosesOnceTheListIsLoaded() throws Exception {
        DeviceListActivity list = openDeviceList();
        final PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.listView);
        waitFor(() -> !pull.isRefreshing());
        // One more second of main-looper time lets the header finish closing before its height is
        // read. The height must have reached 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void aScannedCodeWithoutANineCharacterSerialIsRefusedAndScanningGoesOn() throws Exception {
        DeviceListActivity list = openDeviceList();
        // 1000002 has seven characters, so it is refused with a toast. The scan screen stays open
        // and no activity is started.
        EzvizQrcodeScanActivity scan = scan(list, "HIK\r\n1000002\r\nABCDEF\r\nCS-C6-3WFR");
        assertEquals(scan.getString(R.string.serial_number_error), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertNull(AppRun.nextStarted());

        // This code is separated by bare LF and is still accepted. Its serial, code and model land
        // in EzvizBussiness.ezvizQrcodeDeviceInfo.
        assertTrue(scan.decodeFrame(EncodingHandler.createQRCodeFrame("HIK\n100000002\nABCDEF\nCS-C6-3WFR", 300),
                300, 300));
        assertTrue(scan.isFinishing());
        assertEquals("100000002", EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialNo());
        assertEquals("ABCDEF", EzvizBussiness.ezvizQrcodeDeviceInfo.getSerialVerifyCode());
        assertEquals("CS-C6-3WFR", EzvizBussiness.ezvizQrcodeDeviceInfo.getDeviceType());
    }

    /** The device list's "+", the scan screen's keyboard icon, the serial typed and Next: the account screen. */
    private static EzvizAccountListActivity typeSerial(DeviceListActivity list, String serial) throws Exception {
        click(list, R.id.title_ic_right);
        EzvizQrcodeScanActivity scan = AppRun.follow(EzvizQrcodeScanActivity.class);
        click(scan, R.id.title_ic_right);
        EzvizSerialNoInputActivity input = AppRun.follow(EzvizSerialNoInputActivity.class);
        // The serial without its first character goes in first, so Next is seen refusing a short
        // serial. The input screen must stay open before the full serial is typed.
        type(input, R.id.et_search_info, serial.substring(1));
        click(input, R.id.btnNext);
        assertEquals(input.getString(R.string.ezviz_edit_serial_error), ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        type(input, R.id.et_search_info, serial);
        AppRun.screenshot(input, "ezdevice_serial_input");
        click(input, R.id.btnNext);
        return AppRun.follow(EzvizAccountListActivity.class);
    }

    @Test
    public void aCameraAddedByItsTypedSerialNumberIsListed() throws Exception {
        DeviceListActivity list = openDeviceList();
        EzvizAccountListActivity accounts = typeSerial(list, "100000003");
        // An intent extra marks that the account screen came from a typed serial. Without the
        // extra the read falls back to false and the assertion fails.
        assertTrue(accounts.getIntent().getBooleanExtra(EzvizBussiness.IS_FROM_SERIAL_NO_INPUT, false));
        loginWith(accounts, 0);
        list = listAfterAdding(1);
        assertEquals("100000003", row(list, 0).deviceSerialNumber);
    }

    @Test
    public void aSerialTypedOverTheOneInTheBoxIsTaken() throws Exception {
        DeviceListActivity list = openDeviceList();
        click(list, R.id.title_ic_right);
        EzvizQrcodeScanActivity scan = AppRun.follow(EzvizQrcodeScanActivity.class);
        click(scan, R.id.title_ic_right);
        EzvizSerialNoInputActivity input = AppRun.follow(EzvizSerialNoInputActivity.class);
        type(input, R.id.et_search_info, "100000009");
        // All of it selected and the right serial typed over it, as a keyboard replaces its word.
        EditText box = (EditText) input.findViewById(R.id.et_search_info);
        // Replacing the whole text, from 0 to its length, stands in for select-all and typing.
        // Next must then send the replacement and not the serial typed first.
        box.getText().replace(0, box.length(), "100000003");
        assertEquals("100000003", box.getText().toString());
        click(input, R.id.btnNext);
        EzvizAccountListActivity accounts = AppRun.follow(EzvizAccountListActivity.class);
        assertEquals("100000003", ((TextView) accounts.findViewById(R.id.ezviz_device_txt)).getText().toString());
    }

    @Test
    public void theCameraGoesToTheCloudAccountChosen() throws Exception {
        DeviceListActivity list = openDeviceList();
        scan(list, "HIK\r\n200000004\r\nABCDEF\r\nCS-C6-3WFR");
        EzvizAccountListActivity accounts = AppRun.follow(EzvizAccountListActivity.class);
        final ListView accountRows = (ListView) accounts.findViewById(R.id.listview_ezviz_accounts);
        waitFor(() -> accountRows.getAdapter() != null && accountRows.getAdapter().getCount() == 2);
        // No account chosen: nothing is logged in to.
        click(accounts, R.id.btn_login_to_ezviz_account);
        assertEquals(accounts.getString(R.string.ezviz_choose_account), ShadowToast.getTextOfLatestToast());
        // Row 1 is the second account, so the camera is added to that one.
        loginWith(accounts, 1);
        list = listAfterAdding(1);

        // The camera is on the second account now: the first one cannot take it.
        scan(list, "HIK\r\n200000004\r\nABCDEF\r\nCS-C6-3WFR");
        final EzvizAccountListActivity again = AppRun.follow(EzvizAccountListActivity.class);
        loginWith(again, 0);
        // The add is refused, so the account screen finishes with the added-by-other toast, and no
        // new screen is started.
        waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.ezviz_device_added_by_other), ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
    }

    /** The phone is on the Wi-Fi SSID; its gateway, where the one-step configuration goes, is this machine. */
    private static WifiManager phoneOnWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        return wifi;
    }

    /**
     * Scans a camera that waits for Wi-Fi and logs in: the cloud cannot reach it, so the Wi-Fi screen opens. Types
     * the Wi-Fi's name and password there; returns the guide that follows.
     */
    private static EzvizConnectIntreduceActivity typeWifi(DeviceListActivity list, String serial, String ssid,
            String password) throws Exception {
        scan(list, "HIK\r\n" + serial + "\r\nABCDEF\r\nCS-C6-3WFR");
        loginWith(AppRun.follow(EzvizAccountListActivity.class), 0);
        // The Wi-Fi screen is started only after the login and the cloud's answer, so it is waited
        // for rather than followed at once.
        AutoWifiNetConfigActivity config = AppRun.followWhenStarted(AutoWifiNetConfigActivity.class);
        type(config, R.id.et_wifi_ssid, ssid);
        type(config, R.id.et_wifi_password, password);
        AppRun.screenshot(config, "ezdevice_wifi");
        click(config, R.id.btnNext);
        return AppRun.follow(EzvizConnectIntreduceActivity.class);
    }

    /** The camera has joined a Wi-Fi: the cloud reaches it. */
    private static boolean online(String serial) {
        try {
            // Only BaseException counts as not reachable. Any other exception is not caught and
            // fails the test.
            EZOpenSDK.getInstance().probeDeviceInfo(serial);
            return true;
        } catch (BaseException e) {
            return false;
        }
    }

    @Test
    public void aCameraWaitingForWifiJoinsTheWifiTypedAndIsListed() throws Exception {
        WifiManager wifi = phoneOnWifi("shop-wifi");
        DeviceListActivity list = openDeviceList();
        EzvizConnectIntreduceActivity intro = typeWifi(list, "200000005", "shop-wifi", "wifi-pass");
        AppRun.screenshot(intro, "ezdevice_wifi_intro");
        // The reset guide is opened from the intro and closed by its button. That returns to the
        // intro, whose Next is tapped afterwards.
        click(intro, R.id.wifi_net_config_intro_reset);
        ResetIntroduceActivity reset = AppRun.follow(ResetIntroduceActivity.class);
        AppRun.screenshot(reset, "ezdevice_reset");
        click(reset, R.id.btnReset);
        assertTrue(reset.isFinishing());

        click(intro, R.id.btnNext);
        AutoWifiConnectingActivity connecting = AppRun.follow(AutoWifiConnectingActivity.class);
        // The Wi-Fi step sends the name and password, holding the multicast lock; the camera hears them and joins.
        waitFor(() -> shadowOf(wifi).getActiveLockCount() > 0);
        TextView wifiStep = (TextView) connecting.findViewById(R.id.txt_config_wifi);
        // While the names are being sent, the Wi-Fi step shows the first entry of the Wi-Fi steps
        // array.
        assertEquals(connecting.getResources().getStringArray(R.array.ezviz_steps_arr_wifi)[0],
                wifiStep.getText().toString());
        AppRun.screenshot(connecting, "ezdevice_wifi_connecting");
        // The camera must be reachable before the 55 s are idled, so the add that follows the step
        // finds it online.
        waitFor(() -> online("200000005"));
        // After 55 s of the Wi-Fi step the sending stops and the camera is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        View result = connecting.findViewById(R.id.result_container);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Once the result is shown, no multicast lock is still held.
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        AppRun.screenshot(connecting, "ezdevice_wifi_added");
        click(connecting, R.id.btn_finish);
        assertTrue(connecting.isFinishing());
        // Finish leaves for the device area tree screen and not back to the device list.
        assertEquals(DeviceAreaTreeListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Back on the device list, the camera is listed.
        AppRun.home();
        // The same list is reopened rather than followed anew. Its reload must show 2 items, the
        // extra first item and the new camera.
        AppRun.reopen(list);
        waitFor(() -> rows(list).getAdapter().getCount() == 2);
        assertEquals("200000005", row(list, 0).deviceSerialNumber);
        AppRun.screenshot(list, "ezdevice_list_wifi");
    }

    @Test
    public void leavingWhileTheWifiIsConfiguredAsksFirst() throws Exception {
        WifiManager wifi = phoneOnWifi("office");
        EzvizConnectIntreduceActivity intro = typeWifi(openDeviceList(), "200000009", "office", "office-pass");
        click(intro, R.id.btnNext);
        final AutoWifiConnectingActivity connecting = AppRun.follow(AutoWifiConnectingActivity.class);
        waitFor(() -> shadowOf(wifi).getActiveLockCount() > 0);
        // Back during the Wi-Fi step opens a dialog. Its cancel button ends the screen, and the
        // account screen is what gets started next.
        connecting.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        AppRun.idle();
        assertTrue(connecting.isFinishing());
        assertEquals(EzvizAccountListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        AppRun.home();
        // The multicast lock is checked only after home, once the connecting screen has gone
        // through its stop.
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    /** Waits for the notice that the cloud refused the verify code, other than EARLIER; returns it. */
    private static Dialog codeRefused(Dialog earlier) throws Exception {
        // Read from the application's resources, so it matches the text set in any dialog the app
        // shows.
        final String refused = RuntimeEnvironment.getApplication().getString(R.string.input_device_verify_code_error);
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is not the one passed in, has a tv_content view, is
            // showing and reads the refusal. Passing null accepts the first refusal.
            View content = latest == null || latest == earlier ? null : latest.findViewById(R.id.tv_content);
            return content != null && latest.isShowing() && refused.equals(((TextView) content).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the notice's retry and types CODE into the verify-code dialog that it opens. */
    private static void retryWith(Dialog refused, String code) throws Exception {
        refused.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
        // Retry opens a new dialog titled for the verify code, and it has become the latest dialog
        // by the time the looper is idle.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ask.getContext().getString(R.string.input_device_verify_code),
                ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());
        ((EditText) ask.findViewById(R.id.et_pwd)).setText(code);
        AppRun.screenshot(ask, "ezdevice_code");
        ask.findViewById(R.id.confirm_btn).performClick();
        AppRun.idle();
    }

    @Test
    public void aCameraWithAVerifyCodeAsksForItAndRefusesAWrongOne() throws Exception {
        DeviceListActivity list = openDeviceList();
        EzvizAccountListActivity accounts = typeSerial(list, "300000008");
        loginWith(accounts, 0);
        // A typed serial carries no code: the cloud refuses the camera without its code.
        Dialog refused = codeRefused(null);
        AppRun.screenshot(refused, "ezdevice_code_refused");
        // AAAAAA is refused again, so the second wait must pass over the first notice. HJKLMN is
        // then accepted and the camera is added.
        retryWith(refused, "AAAAAA");
        refused = codeRefused(refused);
        retryWith(refused, "HJKLMN");

        list = listAfterAdding(1);
        assertEquals(accounts.getString(R.string.added_camera_success_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("300000008", row(list, 0).deviceSerialNumber);
    }

    @Test
    public void aListedCameraIsAttachedToTheStoreChosen() throws Exception {
        DeviceListActivity list = addByQrCode(openDeviceList(), "100000006", "ABCDEF", "CS-C6-3WFR", 1);
        // Position 1 is the first camera, since position 0 is the extra first item.
        rows(list).performItemClick(null, 1, 1);
        DeviceAreaTreeListActivity areas = AppRun.follow(DeviceAreaTreeListActivity.class);
        final ExpandableListView tree = (ExpandableListView) areas.findViewById(R.id.expandable_list);
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() > 0);
        // Position 0 expands the first group. After the idle, position 1 is its first child, which
        // opens the store list.
        tree.performItemClick(null, 0, 0);
        AppRun.idle();
        AppRun.screenshot(areas, "ezdevice_areas");
        tree.performItemClick(null, 1, 1);
        StoreListActivity stores = AppRun.follow(StoreListActivity.class);
        final ListView storeRows = ((PullToRefreshListView) stores.findViewById(R.id.list_view)).getRefreshableView();
        // With one header, more than two items means the stores are in. List position 2 is item 1
        // of the wrapped adapter, and that store's id is later checked on the server.
        waitFor(() -> storeRows.getAdapter().getCount() > 2);
        AppRun.screenshot(stores, "ezdevice_stores");
        StoreListAdapter adapter = (StoreListAdapter) ((android.widget.HeaderViewListAdapter) storeRows.getAdapter())
                .getWrappedAdapter();
        SubResourceNodeBean store = adapter.getItem(1);
        storeRows.performItemClick(null, 2, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRun.screenshot(confirm, "ezdevice_store_confirm");
        // cancel_btn is the button that goes on with the attachment here. The device list follows
        // with the success toast.
        confirm.findViewById(R.id.cancel_btn).performClick();

        AppRun.followWhenStarted(DeviceListActivity.class);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        List<JsonObject> attached = AppRun.server().ezvizCameras(store.getId());
        assertEquals(1, attached.size());
        assertEquals("100000006", attached.get(0).get("serialNum").getAsString());
        // The server records the camera with a cameraId made of the serial and "_1".
        assertEquals("100000006_1", attached.get(0).get("cameraId").getAsString());
    }

    @Test
    public void anNvrIsAddedAsAnNvrAndCamerasAreLinkedToItAndUnlinked() throws Exception {
        DeviceListActivity list = addByQrCode(openDeviceList(), "900000007", "NVRCDE", "CS-N1-208", 1);
        assertEquals("900000007", row(list, 0).deviceSerialNumber);
        // The CS-N1-208 model is listed as an NVR and not as a camera.
        assertEquals(DeviceListItem.DEVICE_TYPE_NVR, row(list, 0).deviceType);
        list = addByQrCode(list, "100000007", "ABCDEF", "CS-C6-3WFR", 2);
        // After the second add, the NVR is still in the first row.
        assertEquals(DeviceListItem.DEVICE_TYPE_NVR, row(list, 0).deviceType);
        AppRun.screenshot(list, "ezdevice_list_nvr");
        rows(list).performItemClick(null, 1, 1);
        NVRActivity nvrScreen = AppRun.follow(NVRActivity.class);
        AppRun.screenshot(nvrScreen, "ezdevice_nvr");
        ListView cameras = (ListView) nvrScreen.findViewById(R.id.listView);
        assertEquals(1, cameras.getAdapter().getCount());
        // The camera's row view is built from the adapter directly, so its buttons can be clicked
        // without the list being laid out.
        View camera = cameras.getAdapter().getView(0, null, cameras);
        assertEquals("过道C6", ((TextView) camera.findViewById(R.id.tv)).getText().toString());

        PlatformServer server = AppRun.server();
        camera.findViewById(R.id.btnConnect).performClick();
        // String.valueOf turns a missing toast into "null", so the comparison never throws while
        // the request is still under way.
        waitFor(() -> "操作成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server holds exactly one link under the NVR's serial, the camera's serial.
        assertEquals(java.util.Collections.singletonList("100000007"), server.nvrLinks("900000007"));

        // Toasts are reset so that the unlink's wait cannot end on the success text left by the
        // link.
        ShadowToast.reset();
        camera.findViewById(R.id.btnDisConnect).performClick();
        waitFor(() -> "操作成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.nvrLinks("900000007").isEmpty());

        // Unlinking what is not linked fails, with the platform's reason.
        camera.findViewById(R.id.btnDisConnect).performClick();
        // The failure toast starts with this prefix and ends with the reason the platform gave.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败:"));
    }

    @Test
    public void theCloudAccountIsLoggedInToInTheBackgroundAtLogin() throws Exception {
        // Cleared so that only this login can set the flag. The cloud SDK must then hold an access
        // token.
        Constants.ISEZVIZLOGIN = false;
        AppRun.loginAs("admin", "Abc12345");
        waitFor(() -> Constants.ISEZVIZLOGIN);
        assertTrue(EZOpenSDK.getInstance().getEZAccessToken() != null);
    }
}
