/*
 * Edits the skill-data screen, reached from the drawer after logging in with the profile scenario.
 * It checks both the requests sent and the in-memory technician in GlobalState. Residence, job
 * title and join month go out together in technicianInfoById on 保存. Skill tags and good-at brands
 * each have their own picker and save request.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.view.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The technician edits the skill data (drawer → 个人资料 → 技能信息). */
@RunWith(RobolectricTestRunner.class)
public class KillDataActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "profile");
        app = new AppDriver().logIn("13800000001", "secret1");
        // Drains the toasts of the login and the navigation.
        app.tap("rl_left").tap("relative_person").tap("rl_kill_info").newToasts();
    }

    /**
     * Reads a TextView's text with the surrounding spaces trimmed.
     */
    private String shown(String id) {
        return ((TextView) app.view(id)).getText().toString().trim();
    }

    @Test
    public void cityJobAndJoinMonthAreSavedToTheProfile() {
        assertEquals("2012-03", shown("txt_jointime"));
        assertEquals("奥迪", shown("txt_goodat"));

        // The city picker takes the province, then the city, and returns to this screen.
        app.tap("rl_livecity").tapText("浙江省").tapText("杭州市");
        assertTrue(app.current() instanceof KillDataActivity);
        app.tap("rl_job").tapText("主任");
        app.tap("rl_jointime");
        ((NumberPicker) app.view("np_month")).setValue(6);
        app.tap("btn_complete").tapText("保存");

        JSONObject tech = StubBackend.records("technicianInfoById").getJSONObject(0);
        // The province and city are joined with a hyphen.
        assertEquals("浙江省-杭州市", tech.getString("Residence"));
        assertEquals("主任", tech.getString("JobTitle"));
        assertEquals("2012-06", tech.getString("EntryDate"));
        assertTrue(app.newToasts().contains("修改成功"));
        assertTrue(app.current() instanceof PersonDataActivity);
        assertEquals("浙江省-杭州市", GlobalState.getTechnician().getResidence());
    }

    @Test
    public void skillTagsAreToggledAndSaved() {
        // Tags toggle: 轮胎 is dropped, so it was already chosen in the profile, and 贴膜 and 保养 are
        // added.
        app.tap("rl_killtag").tapText("轮胎").tapText("贴膜").tapText("保养").tapText("保存");

        // There is one record per chosen tag, in the order they were tapped here.
        JSONArray skills = StubBackend.records("updateTechSkillPart2ById");
        assertEquals(2, skills.size());
        assertEquals("贴膜", skills.getJSONObject(0).getString("SkillName"));
        assertEquals("保养", skills.getJSONObject(1).getString("SkillName"));
        assertEquals("1001", skills.getJSONObject(1).getString("TechID"));
        assertTrue(app.current() instanceof KillDataActivity);
        // The tag line joins the names with a space.
        assertEquals("贴膜 保养", shown("txt_skilltag"));
        assertEquals("保养", GlobalState.getTechnician().getSkill().get(1).SkillName);
    }

    @Test
    public void goodAtBrandsArePickedFromTheAToZListAndSaved() {
        app.tap("rl_goodat");
        List<String> texts = app.texts();
        int a = texts.indexOf("A");
        // Each initial letter heads its brands, so B is followed by both 宝马 and 奔驰 before D.
        assertEquals(Arrays.asList("A", "奥迪", "B", "宝马", "奔驰", "D", "大众"), texts.subList(a, a + 7));

        // 奥迪, shown before, is not chosen in the picker, so the save holds only the two brands
        // tapped.
        app.tapText("宝马").tapText("大众").tapText("保存");

        JSONArray brands = StubBackend.records("updateTechBrandById");
        // Each brand is sent as its letter, a spaced hyphen, and the name.
        assertEquals(Arrays.asList("B - 宝马", "D - 大众"),
                Arrays.asList(brands.getJSONObject(0).getString("Brand"), brands.getJSONObject(1).getString("Brand")));
        assertEquals("1001", brands.getJSONObject(0).getString("UserID"));
        assertEquals("2", brands.getJSONObject(0).getString("UserType"));
        assertTrue(app.newToasts().contains("保存成功"));
        assertTrue(app.current() instanceof KillDataActivity);
        assertEquals("宝马 大众", shown("txt_goodat"));
    }

    @Test
    public void anEmptyBrandChoiceAndAFourthBrandAreRefused() {
        app.tap("rl_goodat").tapText("保存");
        assertEquals(Collections.singletonList("请选择擅长品牌"), app.newToasts());

        // The fourth tap, on 大众, goes past the limit of three and is refused with a toast.
        app.tapText("奥迪").tapText("宝马").tapText("奔驰").tapText("大众");
        assertEquals(Collections.singletonList("最多只能选择三个品牌！"), app.newToasts());
        // Neither refusal sends a brand save.
        assertFalse(StubBackend.served().contains("updateTechBrandById"));
    }
}
