// Stand-in for JPush's CustomMessage. Push is an outside service that is not rebuilt: only the type is used.
package cn.jpush.android.api;

public class CustomMessage {
}
