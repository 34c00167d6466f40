package online.callevex.rts;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;

    public static int my_message = 2131035033;

    public static int other_message = 2131035037;

    public static int purple_200 = 2131035046;

    public static int purple_500 = 2131035047;

    public static int purple_700 = 2131035048;

    public static int teal_200 = 2131035061;

    public static int teal_700 = 2131035062;

    public static int white = 2131035067;

    private color() {}
  }

  public static final class drawable {
    public static int archer_icon = 2131165304;

    public static int background_my_message = 2131165307;

    public static int background_other_message = 2131165308;

    public static int barracks_icon = 2131165309;

    public static int castle_icon = 2131165318;

    public static int content_paste_24px = 2131165319;

    public static int diamond_icon = 2131165325;

    public static int farm_icon = 2131165326;

    public static int ic_launcher_background = 2131165339;

    public static int ic_launcher_foreground = 2131165340;

    public static int plus_icon = 2131165423;

    public static int rider_icon = 2131165424;

    public static int soldier_icon = 2131165425;

    public static int sword = 2131165426;

    public static int tower_icon = 2131165430;

    public static int wheat_icon = 2131165431;

    private drawable() {}
  }

  public static final class id {
    public static int author = 2131230807;

    public static int chat_content = 2131230842;

    public static int constraintLayout = 2131230858;

    public static int datetime = 2131230874;

    public static int form_layout = 2131230936;

    public static int message_item_layout = 2131231015;

    public static int message_text = 2131231016;

    public static int send_message_btn = 2131231147;

    public static int text_field = 2131231211;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int message_item_layout = 2131427396;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int connect_lobby = 2131689521;

    public static int lobbyID = 2131689535;

    public static int username = 2131689735;

    private string() {}
  }

  public static final class style {
    public static int Theme_ChatClient = 2131755630;

    public static int Theme_ChatClient_AppBarOverlay = 2131755631;

    public static int Theme_ChatClient_NoActionBar = 2131755632;

    public static int Theme_ChatClient_PopupOverlay = 2131755633;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 2131886084;

    private xml() {}
  }
}
