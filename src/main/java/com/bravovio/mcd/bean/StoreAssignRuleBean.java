/*
 * Response with a store's time-slot assignment rules for one day, plus the rule types that can be
 * chosen. The rule types reuse CommonPickerBean's id and name.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 门店指派规则（某一天的分时段规则）及可选的规则
 */
public class StoreAssignRuleBean extends ResultBean {

    private AssignRuleData data;

    public AssignRuleData getData() {
        return data;
    }

    public static class AssignRuleData {
        /**
         * Lists every selectable rule type; match a slot's rule against these ids to find its
         * name.
         */
        private List<CommonPickerBean> assignRuleTypes; // 可选规则：id 规则编号，name 规则名称
        private List<StoreAssignRule> assignRules; // 分时段规则

        public List<CommonPickerBean> getAssignRuleTypes() {
            return assignRuleTypes;
        }

        public List<StoreAssignRule> getAssignRules() {
            return assignRules;
        }
    }
}
