/*
 * Mutable beans describing ad placement rules, plus a list of channel strings; every field starts
 * null or zero until assigned. Each rule nests its own list of position-id and supplier pairs, and
 * every level overrides toString, so printing the outer object shows the whole tree through the
 * lists' element strings.
 */
package mobi.welrano.accelerator.model

public class AliAdvRule {
    var adv_rule_list: List<AdvRuleListBean>? = null
    var main_channel_list: List<String>? = null

    override fun toString(): String {
        return "AliAdvRule{" +
                ", adv_rule_list=" + adv_rule_list +
                ", main_channel_list=" + main_channel_list +
                '}'
    }

    class AdvRuleListBean {
        /**
         * Int fields default to 0, so an unset count, position or cache time looks the same as an
         * explicit zero.
         */
        var adv_count = 0
        var adv_pos = 0
        var adv_show_type = 0
        var app_type: String? = null
        var base_price: String? = null
        var cache_time = 0
        var adv_id_list: List<AdvIdListBean>? = null
        var channel_list: List<String>? = null
        var client_type = 0

        override fun toString(): String {
            return "AdvRuleListBean{" +
                    "adv_count=" + adv_count +
                    ", adv_pos=" + adv_pos +
                    ", adv_show_type=" + adv_show_type +
                    ", app_type='" + app_type + '\'' +
                    ", base_price='" + base_price + '\'' +
                    ", cache_time=" + cache_time +
                    ", adv_id_list=" + adv_id_list +
                    ", channel_list=" + channel_list +
                    '}'
        }

        /**
         * Pairs one position id with one supplier; toString wraps both in quotes, so an unset
         * value prints as 'null'.
         */
        class AdvIdListBean {
            var adv_pos_id: String? = null
            var adv_supply: String? = null

            override fun toString(): String {
                return "AdvIdListBean{" +
                        "adv_pos_id='" + adv_pos_id + '\'' +
                        ", adv_supply='" + adv_supply + '\'' +
                        '}'
            }
        }
    }
}
