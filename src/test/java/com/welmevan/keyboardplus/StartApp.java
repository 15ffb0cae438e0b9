package com.welmevan.keyboardplus;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric, its host here, the way the system would: the Application from the
 * manifest, then the launcher activity (or -Dstart.activity=CLASS, or the activity a deep link
 * -Dstart.uri=URI resolves to), and with -Dstart.ime=true the input method on that activity's editor.
 * The remote services it reaches are the local replacements in stubs/server, started here on free ports
 * unless their settings are given. Prints the texts on screen and saves a screenshot to target/start.png where the machine can draw one.
 * Run it as the README says;
 * surefire skips it (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  public static void main(String[] args) {
    // real drawing (for the screenshot) needs Robolectric's native runtime, which not every machine has
    String os = System.getProperty("os.name").toLowerCase();
    String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
    String dir = "native/" + (os.contains("mac") ? "mac" : "linux") + "/" + arch + "/";
    ClassLoader loader = StartApp.class.getClassLoader();
    if (loader.getResource(dir + "libandroid_runtime.so") != null
        || loader.getResource(dir + "librobolectric-nativeruntime.so") != null
        || loader.getResource(dir + "librobolectric-nativeruntime.dylib") != null) {
      System.setProperty("robolectric.graphicsMode", "NATIVE");
    }
    Result result = JUnitCore.runClasses(StartApp.class);
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    if (System.getProperty("keyboard.remote.host") == null) {
      com.myapp.MyKeyboard.services.KeyboardTestEnvironment.startRemoteServices();
    }
    if (System.getProperty("pelleza.link.baseUrl") == null) {
      System.setProperty("pelleza.link.baseUrl", new stubserver.link.LinkServer(0).baseUrl());
    }
    if (System.getProperty("cylenex.baseUrl") == null) {
      System.setProperty("cylenex.baseUrl", new stubserver.wallet.WalletServer().start().baseUrl());
    }
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName());
    Intent intent = launchIntent(app);
    System.out.println("starting: " + intent);
    Activity activity = launch(intent);
    // an activity that hands on to another (a deep link, a finished step) is followed, as the system would
    for (int i = 0; i < 5; i++) {
      Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
      if (next == null) break;
      if (next.getComponent() == null) {
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        if (info == null) break;
        next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
      }
      System.out.println("then: " + next);
      activity = launch(next);
    }
    View screen = activity.getWindow().getDecorView();
    if (Boolean.getBoolean("start.ime")) {
      screen = startInputMethod(activity);
    }
    System.out.println("on screen:");
    printTexts(screen, "  ");
    save(screen, new File("target/start.png"));
  }

  private static Activity launch(Intent intent) throws ClassNotFoundException {
    Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class), intent).setup().get();
    idle();
    return activity;
  }

  private static Intent launchIntent(Application app) {
    String activity = System.getProperty("start.activity");
    String uri = System.getProperty("start.uri");
    if (activity != null && !activity.isEmpty()) {
      return new Intent().setComponent(new ComponentName(app, activity));
    }
    if (uri != null && !uri.isEmpty()) {
      Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
      ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
      if (info == null) throw new IllegalArgumentException("no activity for " + uri);
      return view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  /** Creates the keyboard service and starts it on an editor, as the system does when a field gets focus. */
  private static View startInputMethod(Activity activity) throws Exception {
    EditText editor = new EditText(activity);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(editor);
    editor.requestFocus();
    EditorInfo info = new EditorInfo();
    info.packageName = activity.getPackageName();
    info.fieldId = editor.getId();
    com.myapp.MyKeyboard.services.KeyboardTestEnvironment.keyboardIsCurrentInputMethod();
    ServiceController<? extends InputMethodService> controller = Robolectric.buildService(
        Class.forName("com.myapp.KeyboardService").asSubclass(InputMethodService.class)).create();
    InputMethodService service = controller.get();
    Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
        android.view.inputmethod.InputConnection.class, EditorInfo.class, boolean.class);
    doStartInput.setAccessible(true);
    View input = service.onCreateInputView();
    service.setInputView(input);
    doStartInput.invoke(service, editor.onCreateInputConnection(info), info, false);
    service.onStartInputView(info, false);
    idle();
    input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.AT_MOST));
    input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
    System.out.println("input method started on an editor of " + activity.getClass().getName());
    return input;
  }

  private static void idle() {
    org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  private static void printTexts(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) System.out.println(indent + text);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
    }
  }

  private static void save(View view, File file) {
    if (view.getWidth() == 0 || view.getHeight() == 0) return;
    try {
      Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
      view.draw(new Canvas(bitmap));
      file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screenshot: " + file.getPath());
    } catch (Throwable e) {
      System.out.println("no screenshot on this machine: " + e);
    }
  }
}
