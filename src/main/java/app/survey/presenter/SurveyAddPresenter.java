/*
 * Adds a survey from its public URL. It derives the admin endpoint and sid, then fetches the page
 * to take its title and to mark it closed when a token input is present. It logs in with the admin
 * credentials, looks up the title in the survey list when the page had none, and reads the survey
 * properties. A survey outside its start and expiry window is refused with a message. Otherwise
 * the entity is saved, a REFRESH event is posted and the screen closes.
 */
package app.survey.presenter;

import android.text.TextUtils;

import app.survey.logic.SurveyUtils;
import app.survey.logic.UrlTimeUtils;
import app.survey.net.JsonSubscriber;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyEntityDao;
import com.dravilor.omnisurvey.bean.SurveyProperty;

import db.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import view.AddSurveyView;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.greenrobot.eventbus.EventBus;

import org.jsoup.Jsoup;

public class SurveyAddPresenter extends BasePresenter<AddSurveyView> {

  public SurveyAddPresenter(AddSurveyView view) {
    super(view);
  }

  /**
   * from Limesurvey HTML string to {@link SurveyEntity}
   * @param survey SurveyEntity
   * @param doc document
   */
  private void fillFromHtml(SurveyEntity survey, Document doc) {
    // 1. set title
    survey.setName(doc.title());

    // 2. get survey type
    Element token = doc.select("input#token").first();
    // A token input on the page marks the survey closed. SurveyActivationPresenter then fetches a
    // participant token for it when the survey form is missing.
    if (token == null)
      survey.setType("open");
    else
      survey.setType("close");
  }

  /**
   * Name and type are filled before logging in, so fillTitleIfEmpty can tell whether the page
   * supplied a title.
   */
  private ObservableSource<String> parseAndLoad(SurveyEntity survey, String rpc, String user, String password, String page) {
    fillFromHtml(survey, Jsoup.parse(page));
    return SurveyApi.getSessionKey(rpc, user, password);
  }

  /**
   * Takes the title of the entry whose sid matches, and no match leaves the name empty. Either way
   * the session key is passed on unchanged for the properties request.
   */
  private static ObservableSource<String> findSurveyTitle(String surveySid, SurveyEntity survey, String rpcSession, JsonObject response) {
    JsonArray surveys = (JsonArray) response.get("result");
    for (JsonElement element : surveys) {
      JsonObject item = (JsonObject) element;
      String title = item.get("surveyls_title").getAsString();
      String sid = item.get("sid").getAsString();
      if (surveySid.equals(sid)){
        survey.setName(title);
        break;
      }
    }
     return Observable.just(rpcSession);
  }

  private static ObservableSource<String> fillTitleIfEmpty(SurveyEntity survey, String surveySid, String rpcSession) {
    // Only an empty page title costs the extra survey-list request.
    if (TextUtils.isEmpty(survey.getName())){
      return SurveyApi.listSurveys(rpcSession, survey).flatMap(response -> {
              return findSurveyTitle(surveySid, survey, rpcSession, response);
      });

    } else {
      return Observable.just(rpcSession);
    }
  }

  private static ObservableSource<JsonObject> fetchProperty(SurveyEntity survey, String session) {
    return SurveyApi.getSurveyProperties(session, survey);
  }

  /**
   * Both dates are parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. A start after
   * now or an expiry before now shows an error and returns false. An empty or unparsable date is
   * skipped, so that bound passes.
   */
  private boolean isWithinValidPeriod(SurveyProperty property) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date now = Calendar.getInstance().getTime();
    if (!UrlTimeUtils.isEmpty(property.startdate)) {
      try {
        Date startDate = f.parse(property.startdate);
        if (startDate.getTime() > now.getTime()) {
          getView().showError("该调查还未开始");
          return false;
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    if (!UrlTimeUtils.isEmpty(property.expires)) {
      try {
        Date endDate = f.parse(property.expires);
        if (endDate.getTime() < now.getTime()) {
          getView().showError("该调查已过期");
          return false;
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

   return true;

  }

  public void addSurvey(String url, String username, String password, String userId) {
    String rpc = SurveyUtils.toAdminUrl(url);
    String surveySid = SurveyUtils.extractSurveyId(url);
    // Stops with an error when the URL yields no admin endpoint or no sid.
    if (TextUtils.isEmpty(rpc) || TextUtils.isEmpty(surveySid)) {
      getView().showError("URL识别错误");
      return;
    }

    SurveyEntity survey = new SurveyEntity();
    survey.setUserId(userId);

    // 设置默认属性
    survey.setIsGroupByGroup(true);
    survey.setCanBack(true);
    
    survey.setSurveySid(surveySid);
    survey.setUrl(url);
    survey.setRpcUrl(rpc);
    survey.setUploadUrl(SurveyUtils.toUploadUrl(url));

    // ioMain runs the chain in the background and delivers on the main thread. JsonSubscriber
    // parses the final properties reply as SurveyProperty.
    SurveyApi.getService().getText(url).flatMap(page -> parseAndLoad(survey, rpc, username, password, page))
            .flatMap(session -> fillTitleIfEmpty(survey, surveySid, session))
            .flatMap(session -> fetchProperty(survey, session))
            .compose(SchedulerTransformers.ioMain())
            .subscribe(new JsonSubscriber<SurveyProperty>(getView(), true, "添加中...") {
              @Override
              public Type getType() {
                return SurveyProperty.class;
              }

              @Override
              public void onParsed(SurveyProperty property) {
                // A survey outside its period is not saved, and the reason was already shown by
                // isWithinValidPeriod.
                if (!isWithinValidPeriod(property)) {
                  return;
                }
                survey.setAdminUsername(username);
                survey.setAdminPassword(password);
                survey.setLimesSurveyProperties(property.getJsonString());
                survey.setIsActive("Y".equals(property.active));
                // The row is inserted before the REFRESH event is posted, so any listener that
                // reloads can find it.
                AppDatabase.getInstance().getSurveyEntityDao().insert(survey);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.REFRESH));
                getView().finish();
              }
            });

  }

  /**
   * True when this user already has a row whose sid matches the one taken from the URL.
   */
  public boolean isSurveyAdded(String url, String userId) {
    String sid = SurveyUtils.extractSurveyId(url);
    long count = AppDatabase.getInstance().getSurveyEntityDao().queryBuilder()
            .where(SurveyEntityDao.Properties.SurveySid.eq(sid), SurveyEntityDao.Properties.UserId.eq(userId))
            .count();
    return count > 0;
  }

}
