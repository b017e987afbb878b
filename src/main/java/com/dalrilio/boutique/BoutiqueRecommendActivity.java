package com.dalrilio.boutique;

public class BoutiqueRecommendActivity {
}
